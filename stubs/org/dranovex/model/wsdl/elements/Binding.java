package org.dranovex.model.wsdl.elements;

import javax.wsdl.extensions.soap.SOAPBinding;

/** Replacement for the maker's WSDL model: a binding of a port type. */
public class Binding {
	private javax.wsdl.Binding binding;

	public Binding(javax.wsdl.Binding binding) {
		this.binding = binding;
	}

	/** "rpc" or "document", as the SOAP binding says; document when it says nothing. */
	public String getBindingStyle() {
		for (Object element : binding.getExtensibilityElements())
			if (element instanceof SOAPBinding && ((SOAPBinding) element).getStyle() != null)
				return ((SOAPBinding) element).getStyle();
		return "document";
	}
}
