package org.dranovex.model;

import javax.xml.XMLConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Replacement for the maker's XML model codec: data tree to DOM and back. */
public class XMLModelCodec {

	/**
	 * Writes the data under the node. An element in a namespace (its xmlns attribute) is written with the
	 * prefix, if any, else in the default namespace; its children are unqualified.
	 */
	public void encode(Node parent, XMLElement data, String prefix) {
		if (data instanceof XMLAttribute) {
			if ("xmlns".equals(data.toName()))
				((Element) parent).setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, prefix == null ? "xmlns" : "xmlns:" + prefix, data.toValue());
			else
				((Element) parent).setAttribute(data.toName(), data.toValue());
			return;
		}
		XMLComplexElement complex = (XMLComplexElement) data;
		Node node = parent;
		if (!data.toName().isEmpty()) {
			String namespace = null;
			for (XMLElement child : complex.getXMLElements())
				if (child instanceof XMLAttribute && "xmlns".equals(child.toName()))
					namespace = child.toValue();
			Document doc = parent instanceof Document ? (Document) parent : parent.getOwnerDocument();
			node = doc.createElementNS(namespace, namespace != null && prefix != null ? prefix + ":" + data.toName() : data.toName());
			parent.appendChild(node);
			if (complex.isEmpty() && data.toValue() != null)
				node.setTextContent(data.toValue());
		}
		for (XMLElement child : complex.getXMLElements())
			encode(node, child, prefix);
	}

	/** Reads the values of the node, which stands for the data's root, into the data, matching children by local name. */
	public void decode(Node node, XMLComplexElement data) {
		if (node == null || data == null)
			return;
		if (data.isEmpty())
			data.setValue(node.getTextContent());
		for (XMLElement child : data.getXMLElements()) {
			if (!(child instanceof XMLComplexElement))
				continue;
			if (child.toName().isEmpty())
				decode(node, (XMLComplexElement) child);
			else
				for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling())
					if (child.toName().equals(n.getLocalName())) {
						decode(n, (XMLComplexElement) child);
						break;
					}
		}
	}
}
