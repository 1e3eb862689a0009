package org.dranovex.model.wsdl.elements;

/** Replacement for the maker's WSDL model: the output of an operation, empty for a one-way one. */
public class Output extends Input {

	public Output(Message message) {
		super(message);
	}

	public boolean isEmpty() {
		return getMessage() == null;
	}
}
