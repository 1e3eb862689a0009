package org.dranovex.asaf.panel;

/** Stand-in for ASAF's combo box item: holds an object, shown by its text. */
public class ComboItem {
	private Object object;

	public ComboItem(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	public String toString() {
		return object == null ? "" : object.toString();
	}
}
