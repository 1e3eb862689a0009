package org.dranovex.model.wsdl.elements;

import java.util.List;

import javax.wsdl.Part;

import org.dranovex.model.XMLComplexElement;

/** Replacement for the maker's WSDL model: a message and the structure of its parts. */
public class Message {
	private Definitions definitions;
	private javax.wsdl.Message message;

	public Message(Definitions definitions, javax.wsdl.Message message) {
		this.definitions = definitions;
		this.message = message;
	}

	public String getName() {
		return message.getQName().getLocalPart();
	}

	public String getPartName() {
		List<?> parts = message.getOrderedParts(null);
		return parts.isEmpty() ? "" : ((Part) parts.get(0)).getName();
	}

	/** For an element part, that element as the schema shapes it; for typed parts, a group with a child per part. */
	public XMLComplexElement getStructure() {
		List<?> parts = message.getOrderedParts(null);
		if (parts.size() == 1 && ((Part) parts.get(0)).getElementName() != null)
			return definitions.getElement(((Part) parts.get(0)).getElementName());
		XMLComplexElement group = new XMLComplexElement(null, "");
		for (Object part : parts)
			group.add(definitions.getTyped(group, ((Part) part).getName(), ((Part) part).getTypeName()));
		return group;
	}
}
