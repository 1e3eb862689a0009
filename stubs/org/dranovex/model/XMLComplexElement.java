package org.dranovex.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the maker's XML model: an element with child elements and attributes, or, with none,
 * a leaf holding a value. One with an empty name only groups its children.
 */
public class XMLComplexElement extends XMLElement {
	private static final long serialVersionUID = 1L;

	private List<XMLElement> elements = new ArrayList<XMLElement>();
	private String value;

	public XMLComplexElement(XMLElement parent, String name) {
		super(parent, name);
		fillStructure();
	}

	protected void fillStructure() {
	}

	public void add(XMLElement element) {
		elements.add(element);
	}

	public List<XMLElement> getXMLElements() {
		return elements;
	}

	/** True when it has no children. */
	public boolean isEmpty() {
		return elements.isEmpty();
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String toValue() {
		return value;
	}
}
