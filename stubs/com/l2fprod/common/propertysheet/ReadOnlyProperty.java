package com.l2fprod.common.propertysheet;

/** Replacement for the l2fprod read-only property, which no served build has: a row that can't be edited. */
public class ReadOnlyProperty extends DefaultProperty {

	public ReadOnlyProperty(String name, String displayName, String category) {
		setName(name);
		setDisplayName(displayName);
		setCategory(category);
		setEditable(false);
	}

	public void readFromObject(Object object) {
		for (Property property : getSubProperties())
			property.readFromObject(object);
	}

	public void writeToObject(Object object) {
	}
}
