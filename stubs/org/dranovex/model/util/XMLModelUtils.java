package org.dranovex.model.util;

import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPMessage;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.dranovex.model.XMLAttribute;
import org.dranovex.model.XMLComplexElement;
import org.dranovex.model.XMLElement;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Replacement for the maker's XML model helpers, on the JDK's DOM and SAAJ. */
public class XMLModelUtils {

	/** A fresh data tree shaped like the structure, or null for none. */
	public static XMLComplexElement generateXmlFromSchema(XMLComplexElement structure) {
		return structure == null ? null : (XMLComplexElement) copy(null, structure);
	}

	public static XMLComplexElement generateXmlFromSchema(XMLComplexElement structure, String prefix) {
		return generateXmlFromSchema(structure);
	}

	public static XMLComplexElement generateXmlFromSchema(XMLComplexElement structure, boolean createEmpty, boolean fillDefaults, String prefix) {
		return generateXmlFromSchema(structure);
	}

	private static XMLElement copy(XMLElement parent, XMLElement structure) {
		if (!(structure instanceof XMLComplexElement))
			return new XMLAttribute(parent, structure.toName(), structure.toValue());
		XMLComplexElement element = new XMLComplexElement(parent, structure.toName());
		for (XMLElement child : ((XMLComplexElement) structure).getXMLElements())
			element.add(copy(element, child));
		return element;
	}

	public static Document createDocument() {
		try {
			return builderFactory().newDocumentBuilder().newDocument();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The parsed document, without the white space between elements, or null when it is not well-formed XML. */
	public static Document parseXml(InputStream in) {
		try {
			Document doc = builderFactory().newDocumentBuilder().parse(in);
			stripSpace(doc.getDocumentElement());
			return doc;
		} catch (Exception e) {
			return null;
		}
	}

	private static void stripSpace(Node parent) {
		boolean hasElements = firstElement(parent, null) != null;
		for (Node node = parent.getFirstChild(), next; node != null; node = next) {
			next = node.getNextSibling();
			if (hasElements && node.getNodeType() == Node.TEXT_NODE && node.getNodeValue().isBlank())
				parent.removeChild(node);
			else
				stripSpace(node);
		}
	}

	private static DocumentBuilderFactory builderFactory() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory;
	}

	public static String getXml(Node node) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(node), new StreamResult(writer));
			return writer.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The element inside the Body of the envelope, or null. */
	public static Node getSOAPBody(Document doc) {
		return doc == null ? null : firstElement(firstElement(doc.getDocumentElement(), "Body"), null);
	}

	public static SOAPBody getSOAPBody(SOAPMessage message) {
		try {
			return message.getSOAPBody();
		} catch (SOAPException e) {
			return null;
		}
	}

	/** The element in the fault's detail, or null. */
	public static Node getSOAPFaultDetail(SOAPFault fault) {
		return firstElement(fault.getDetail(), null);
	}

	private static Element firstElement(Node parent, String localName) {
		if (parent != null)
			for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
				if (node instanceof Element && (localName == null || localName.equals(node.getLocalName())))
					return (Element) node;
		return null;
	}
}
