/*
 * Shows an XML message body as a tree of property-sheet rows, whose leaf rows are bound to
 * elements so edits can be written back. Callers go through fillProperties, directly or through
 * the fill and clear helpers, which stores the name, data and dataStructure fields. When no data
 * is given, it is generated from the structure. addProperties then walks the element tree into
 * nested read-only rows that end in XMLProperty leaves, each reading and writing one element's
 * value. getXMLDocument encodes the current data, with its edits, into a DOM using the bodyPrefix
 * setting, and the sheet listeners let a caller react to each edit.
 */
package org.dranovex.ws.test.panels;

import com.l2fprod.common.propertysheet.DefaultProperty;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.l2fprod.common.propertysheet.ReadOnlyProperty;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.dranovex.asaf.ASAF;
import org.dranovex.model.XMLAttribute;
import org.dranovex.model.XMLCollectionElement;
import org.dranovex.model.XMLComplexElement;
import org.dranovex.model.XMLElement;
import org.dranovex.model.XMLModelCodec;
import org.dranovex.model.util.XMLModelUtils;
import org.dranovex.model.wsdl.elements.Definitions;
import org.dranovex.model.wsdl.elements.Message;
import org.dranovex.model.wsdl.elements.Operation;

public class BodyPanel extends JPanel {

	private static final long serialVersionUID = -8622561658303499132L;

	private PropertySheetPanel sheet;
	private String name;
	/**
	 * Element tree currently shown; each XMLProperty leaf holds an element of this tree, so
	 * replacing it requires rebuilding the sheet.
	 */
	private XMLComplexElement data;
	/**
	 * Template used to generate data when none is supplied; both getData and createData build from
	 * it.
	 */
	private XMLComplexElement dataStructure;

	/**
	 * Decides whether XMLProperty leaves get a value type or none.
	 */
	private boolean editable;

	/**
	 * With no structure, getData returns null here, so the sheet starts empty until a fill method
	 * is called.
	 */
	public BodyPanel(boolean editable) {
		this(null, editable);
	}

	public BodyPanel(XMLComplexElement dataStructure, boolean editable) {
		super();
		setLayout(new BorderLayout());
		this.dataStructure = dataStructure;
		this.editable = editable;

		sheet = new PropertySheetPanel();
		sheet.getTable().setWantsExtraIndent(true);

		sheet.setToolBarVisible(false);
		sheet.setDescriptionVisible(false);

		// Runs before the sheet is added; unlike fillProperties it does not call createData.
		initProperties();

		add(sheet);
	}

	public void addSheetPropertyChangeListener(PropertyChangeListener listener) {
		sheet.addPropertySheetChangeListener(listener);
	}

	public void removeSheetPropertyChangeListener(PropertyChangeListener listener) {
		sheet.removePropertySheetChangeListener(listener);
	}

	private void initProperties() {
		List<Property> list = new ArrayList<Property>();
		list.addAll(addProperties(null, "", getData()));

		Property[] properties = list.toArray(new Property[list.size()]);
		sheet.setProperties(properties);

		// XMLProperty rows ignore the argument and load their own element's toValue().
		for (Property property : sheet.getProperties())
			property.readFromObject(data); // to load default value
	}

	public void fillNoResponseProperty() {
		Property[] properties = new Property[] { new ReadOnlyProperty("", "One-way Operation. No Response.", "") };

		sheet.setProperties(properties);
	}

	/**
	 * With all three values null, createData leaves data null and addProperties returns no rows,
	 * so the sheet is emptied.
	 */
	public void clearProperties() {
		fillProperties(null, null, null);
	}

	public void fillData(XMLComplexElement data) {
		fillProperties(null, data, dataStructure);
	}

	/**
	 * For an rpc binding style, the input message structure is wrapped in an element named after
	 * the operation, together with an xmlns attribute holding the WSDL target namespace. For other
	 * styles the message structure is used as is. Data is passed as null, so fillProperties
	 * generates fresh data from whichever structure was chosen.
	 */
	public void fillRequestProperties(Definitions wsdlModel, Operation operation) {
		Message message = operation.getInput().getMessage();
		final XMLComplexElement structure = message.getStructure();
		XMLComplexElement data;
		if ("rpc".equals(wsdlModel.getBindingByType(operation.getPortType()).getBindingStyle())) {
			data = new XMLComplexElement(null, operation.getName()) {
				//rpc call
				private static final long serialVersionUID = 7386062892534840735L;
			
				@Override
				protected void fillStructure() {
					// When the message has no structure, a childless element named after the part
					// is added instead; its isEmpty override reports false even though it has no
					// children.
					if (structure == null) {
						this.add(new XMLComplexElement(null, message.getPartName()) {
							private static final long serialVersionUID = -2370605589105169788L;

							@Override
							protected void fillStructure() {
							};

							@Override
							public boolean isEmpty() {
								return false;
							}
						});
					} else
						this.add(structure);
					this.add(new XMLAttribute(null, "xmlns", wsdlModel.getTargetNamespace()));
				}
			};
		} else
			data = structure;
		fillProperties(message.getName(), null, data);
	}

	public void fillResponseProperties(XMLComplexElement data, XMLComplexElement dataStructure) {
		fillProperties(null, data, dataStructure);
	}

	/**
	 * The fields are stored before createData runs because createData reads name and
	 * dataStructure. Passing a name with null data and null structure yields an empty element
	 * carrying that name.
	 */
	public void fillProperties(String name, XMLComplexElement data, XMLComplexElement dataStructure) {
		this.name = name;
		this.data = data;
		this.dataStructure = dataStructure;
		if (this.data == null)
			createData();
		List<Property> list = new ArrayList<Property>();
		list.addAll(addProperties(null, "", getData()));

		Property[] properties = list.toArray(new Property[list.size()]);
		sheet.setProperties(properties);
		for (Property property : sheet.getProperties()) {
			property.readFromObject(data);
		}
	}

	/**
	 * Recursively turns an element into rows. An element that has children, or that is not
	 * complex, becomes a read-only row named by toName(). That row is attached to parentProperty,
	 * or returned when there is no parent, and its children are processed under it. Example: an
	 * element "order" holding a childless complex "id" and an attribute gives a top-level "order"
	 * row, with an "id" XMLProperty and a read-only attribute row beneath it.
	 */
	public List<Property> addProperties(DefaultProperty parentProperty, String category, XMLElement element) {
		List<Property> properties = new ArrayList<Property>();

		if (element == null)
			return properties;

		List<? extends XMLElement> childElements = new ArrayList<XMLElement>();

		if (element instanceof XMLComplexElement) {
			childElements = ((XMLComplexElement) element).getXMLElements();
		} else if (element instanceof XMLCollectionElement) {
			childElements = ((XMLCollectionElement<? extends XMLElement>) element).getXMLElements();
		}

		// Collections and attributes take this branch even with no children, so they always appear
		// as read-only rows.
		if (!childElements.isEmpty() || !(element instanceof XMLComplexElement)) {
			DefaultProperty property = null;
			if (!element.toName().isEmpty()) {
				property = new ReadOnlyProperty(element.toName(), element.toName(), category);
				if (parentProperty != null)
					parentProperty.addSubProperty(property);
				else
					properties.add(property);
			} else
				property = parentProperty;

			for (XMLElement childElement : childElements)
				properties.addAll(addProperties(property, category, childElement));
		} else {
			Property property = null;
			// Only a childless complex element reaches this branch, so the cast below holds. At
			// top level a non-empty one becomes a read-only row; every other case becomes an
			// editable leaf.
			if (parentProperty == null && !element.isEmpty())
				property = new ReadOnlyProperty(element.toName(), element.toName(), category);
			else
				property = new XMLProperty((XMLComplexElement) element, category, String.class);
			
			if (parentProperty == null)
				properties.add(property);
			else
				parentProperty.addSubProperty(property);
		}

		return properties;
	}

	/**
	 * Generates lazily from the structure on first use; unlike createData, it does not pass the
	 * two true flags.
	 */
	public XMLComplexElement getData() {
		if (data == null && dataStructure != null)
			data = XMLModelUtils.generateXmlFromSchema(dataStructure, ASAF.getSetting("bodyPrefix"));
		return data;
	}

	/**
	 * The structure takes precedence; otherwise an empty element named after name is created, and
	 * with neither one data becomes null.
	 */
	public void createData() {
		if (dataStructure != null)
			data = XMLModelUtils.generateXmlFromSchema(dataStructure, true, true, ASAF.getSetting("bodyPrefix"));
		else if (name != null)
			data = new XMLComplexElement(null, name) {
				private static final long serialVersionUID = -2370605589105169788L;

				@Override
				protected void fillStructure() {
				};
			};
		else
			data = null;
	}

	public Document getXMLDocument() {
		Document doc = XMLModelUtils.createDocument();
		// With no data, an empty document is returned.
		if (data != null)
			new XMLModelCodec().encode(doc, data, ASAF.getSetting("bodyPrefix"));
		return doc;
	}
	
	/**
	 * A sheet row bound to one element; it reads from and writes to that element, whatever object
	 * is passed in.
	 */
	class XMLProperty extends DefaultProperty {
		private static final long serialVersionUID = 8999344578570046084L;

		private XMLComplexElement data;

		public XMLProperty (XMLComplexElement element, String category, Class<?> valueType) {
			super();
			this.data = element;
			
			setName(element.toName());
			setDisplayName(element.toName());
			setShortDescription(element.toName());
			setCategory(category);
			// A read-only panel gives the row no value type.
			setType(editable ? valueType : null);
		}

		public void readFromObject(Object object) {
			initializeValue(data.toValue());
		}

		public void writeToObject(Object object) {
			// Stores the edited value's string form in the bound element, where getXMLDocument
			// will later encode it.
			data.setValue(getValue().toString());
		}
	};

	/**
	 * Encodes the given element with the current bodyPrefix and prints the XML to standard output.
	 */
	public void printXML(XMLComplexElement data) {
		Document doc = XMLModelUtils.createDocument();
		new XMLModelCodec().encode(doc, data, ASAF.getSetting("bodyPrefix"));
		System.out.println(XMLModelUtils.getXml(doc));
	}
	
	public XMLComplexElement getDataStructure() {
		return dataStructure;
	}

	public void setDataStructure(XMLComplexElement dataStructure) {
		this.dataStructure = dataStructure;
	}

}
