package org.dranovex.model.wsdl.elements;

/** Replacement for the maker's WSDL model: the input of an operation. */
public class Input {
	private Message message;

	public Input(Message message) {
		this.message = message;
	}

	public Message getMessage() {
		return message;
	}
}
