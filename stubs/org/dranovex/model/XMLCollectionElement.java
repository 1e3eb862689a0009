package org.dranovex.model;

import java.util.List;

/** Replacement for the maker's XML model: a repeated element's occurrences (the sample schemas have none). */
public abstract class XMLCollectionElement<T extends XMLElement> extends XMLElement {
	private static final long serialVersionUID = 1L;

	public XMLCollectionElement(XMLElement parent, String name) {
		super(parent, name);
	}

	public abstract List<T> getXMLElements();
}
