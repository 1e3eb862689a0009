package org.dranovex.model.wsdl.elements;

import java.util.ArrayList;
import java.util.List;

import javax.wsdl.Definition;
import javax.wsdl.PortType;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.extensions.schema.SchemaImport;
import javax.xml.namespace.QName;

import org.dranovex.model.XMLAttribute;
import org.dranovex.model.XMLComplexElement;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Replacement for the maker's WSDL model: a WSDL document and the schemas of its types, imports followed. */
public class Definitions {
	private Definition definition;
	private List<Element> schemas = new ArrayList<Element>();

	public Definitions(Definition definition) {
		this.definition = definition;
		if (definition != null && definition.getTypes() != null)
			for (Object schema : definition.getTypes().getExtensibilityElements())
				if (schema instanceof Schema)
					addSchema((Schema) schema);
	}

	private void addSchema(Schema schema) {
		if (schema == null || schemas.contains(schema.getElement()))
			return;
		schemas.add(schema.getElement());
		for (Object imports : schema.getImports().values())
			for (Object schemaImport : (List<?>) imports)
				addSchema(((SchemaImport) schemaImport).getReferencedSchema());
	}

	public List<Operation> getOperations() {
		List<Operation> operations = new ArrayList<Operation>();
		if (definition != null)
			for (Object portType : definition.getAllPortTypes().values())
				for (Object operation : ((PortType) portType).getOperations())
					operations.add(new Operation(this, (PortType) portType, (javax.wsdl.Operation) operation));
		return operations;
	}

	public String getTargetNamespace() {
		return definition.getTargetNamespace();
	}

	public Binding getBindingByType(PortType portType) {
		for (Object binding : definition.getAllBindings().values())
			if (((javax.wsdl.Binding) binding).getPortType().getQName().equals(portType.getQName()))
				return new Binding((javax.wsdl.Binding) binding);
		return null;
	}

	/** The global element as the schema shapes it, carrying its namespace as xmlns; null when no schema has it. */
	XMLComplexElement getElement(QName name) {
		Element declaration = find("element", name);
		return declaration == null ? null : shape(null, declaration, name.getNamespaceURI());
	}

	/** An element of the name, with the children of the type when it is a complex one. */
	XMLComplexElement getTyped(XMLComplexElement parent, String name, QName type) {
		XMLComplexElement element = new XMLComplexElement(parent, name);
		Element complexType = find("complexType", type);
		if (complexType != null)
			fill(element, complexType);
		return element;
	}

	private XMLComplexElement shape(XMLComplexElement parent, Element declaration, String namespace) {
		if (declaration.hasAttribute("ref")) {
			QName ref = qname(declaration, "ref");
			Element target = find("element", ref);
			return target == null ? null : shape(parent, target, ref.getNamespaceURI());
		}
		XMLComplexElement element = getTyped(parent, declaration.getAttribute("name"), qname(declaration, "type"));
		fill(element, declaration);
		if (namespace != null)
			element.add(new XMLAttribute(element, "xmlns", namespace));
		return element;
	}

	/** Adds the elements declared under the schema node: in sequences, choices, inline and base types. */
	private void fill(XMLComplexElement element, Element node) {
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (!(child instanceof Element))
				continue;
			if ("element".equals(child.getLocalName())) {
				XMLComplexElement childElement = shape(element, (Element) child, null);
				if (childElement != null)
					element.add(childElement);
				continue;
			}
			Element base = find("complexType", qname((Element) child, "base"));
			if (base != null)
				fill(element, base);
			fill(element, (Element) child);
		}
	}

	private Element find(String kind, QName name) {
		if (name != null)
			for (Element schema : schemas)
				if (name.getNamespaceURI().equals(schema.getAttribute("targetNamespace")))
					for (Node child = schema.getFirstChild(); child != null; child = child.getNextSibling())
						if (kind.equals(child.getLocalName()) && name.getLocalPart().equals(((Element) child).getAttribute("name")))
							return (Element) child;
		return null;
	}

	private static QName qname(Element element, String attribute) {
		String value = element.getAttribute(attribute);
		if (value.isEmpty())
			return null;
		int colon = value.indexOf(':');
		String namespace = element.lookupNamespaceURI(colon < 0 ? null : value.substring(0, colon));
		return new QName(namespace == null ? "" : namespace, value.substring(colon + 1));
	}
}
