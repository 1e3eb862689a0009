package org.dranovex.model;

/** Replacement for the maker's XML model: an attribute of its parent element. */
public class XMLAttribute extends XMLElement {
	private static final long serialVersionUID = 1L;

	private String value;

	public XMLAttribute(XMLElement parent, String name, String value) {
		super(parent, name);
		this.value = value;
	}

	public String toValue() {
		return value;
	}

	public boolean isEmpty() {
		return value == null || value.isEmpty();
	}
}
