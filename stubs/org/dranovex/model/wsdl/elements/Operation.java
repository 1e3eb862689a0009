package org.dranovex.model.wsdl.elements;

import java.util.ArrayList;
import java.util.List;

import javax.wsdl.PortType;

/** Replacement for the maker's WSDL model: an operation of a port type, shown by its name. */
public class Operation {
	private Definitions definitions;
	private PortType portType;
	private javax.wsdl.Operation operation;

	public Operation(Definitions definitions, PortType portType, javax.wsdl.Operation operation) {
		this.definitions = definitions;
		this.portType = portType;
		this.operation = operation;
	}

	public String getName() {
		return operation.getName();
	}

	public PortType getPortType() {
		return portType;
	}

	public Input getInput() {
		return new Input(operation.getInput() == null ? null : new Message(definitions, operation.getInput().getMessage()));
	}

	/** Empty for a one-way operation. */
	public Output getOutput() {
		return new Output(operation.getOutput() == null ? null : new Message(definitions, operation.getOutput().getMessage()));
	}

	public List<Fault> getFaultList() {
		List<Fault> faults = new ArrayList<Fault>();
		for (Object fault : operation.getFaults().values())
			faults.add(new Fault(((javax.wsdl.Fault) fault).getName(), new Message(definitions, ((javax.wsdl.Fault) fault).getMessage())));
		return faults;
	}

	public String toString() {
		return getName();
	}
}
