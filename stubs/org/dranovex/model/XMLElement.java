package org.dranovex.model;

import java.io.Serializable;

/** Replacement for the maker's XML model, which can't be had: a named node of a data tree. */
public abstract class XMLElement implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String name;

	/** The parent is named for the callers' sake; the tree itself is held by the parents' child lists. */
	public XMLElement(XMLElement parent, String name) {
		this.name = name;
	}

	public String toName() {
		return name;
	}

	public abstract String toValue();

	public abstract boolean isEmpty();
}
