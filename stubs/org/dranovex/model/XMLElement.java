package org.dranovex.model;

import java.io.Serializable;

/** Replacement for the maker's XML model, which can't be had: a named node of a data tree. */
public abstract class XMLElement implements Serializable {
	private static final long serialVersionUID = 1L;

	protected XMLElement parent;
	protected String name;

	public XMLElement(XMLElement parent, String name) {
		this.parent = parent;
		this.name = name;
	}

	public String toName() {
		return name;
	}

	public abstract String toValue();

	public abstract boolean isEmpty();
}
