package org.dranovex.model.wsdl;

import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;

import org.dranovex.model.wsdl.elements.Definitions;

/** Replacement for the maker's WSDL model helpers, reading with wsdl4j. */
public class WSDLModelUtils {

	/** The WSDL at the address; one with no operations when none is served there. */
	public static Definitions parseWSDL(String url) {
		try {
			WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
			reader.setFeature("javax.wsdl.verbose", false);
			return new Definitions(reader.readWSDL(url));
		} catch (WSDLException e) {
			return new Definitions(null);
		}
	}
}
