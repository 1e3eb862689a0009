package org.dranovex.model.wsdl.elements;

/** Replacement for the maker's WSDL model: a fault an operation declares. */
public class Fault {
	private String name;
	private Message message;

	public Fault(String name, Message message) {
		this.name = name;
		this.message = message;
	}

	public String getName() {
		return name;
	}

	public Message getMessage() {
		return message;
	}
}
