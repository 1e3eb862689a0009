/*
 * Provides a view for sending SOAP requests to locally published web services and showing their
 * replies. Endpoint URLs are collected in endpointMap as services appear and disappear. Choosing
 * an endpoint parses its WSDL and lists its operations, and choosing an operation fills the left
 * body sheet and XML tab with a request skeleton. The property listener copies sheet edits into
 * the XML text, and the tab change listener copies the XML text back into the sheet. Send posts
 * the XML tab's SOAP body to the selected endpoint and shows the reply, decoding its body or a
 * matching fault into the right body panel.
 */
package org.dranovex.ws.test.views;

import aQute.bnd.annotation.component.Component;
import aQute.bnd.annotation.component.Reference;

import com.l2fprod.common.propertysheet.Property;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPMessage;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.dranovex.asaf.ASAF;
import org.dranovex.asaf.AppView;
import org.dranovex.asaf.AppWebService;
import org.dranovex.asaf.ResourceMap;
import org.dranovex.asaf.Utils;
import org.dranovex.asaf.panel.ComboItem;
import org.dranovex.asaf.panel.ComboPanel;
import org.dranovex.asaf.panel.PanelContainer;
import org.dranovex.model.XMLComplexElement;
import org.dranovex.model.XMLModelCodec;
import org.dranovex.model.util.XMLModelUtils;
import org.dranovex.model.wsdl.WSDLModelUtils;
import org.dranovex.model.wsdl.elements.Definitions;
import org.dranovex.model.wsdl.elements.Fault;
import org.dranovex.model.wsdl.elements.Operation;
import org.dranovex.model.wsdl.elements.Output;
import org.dranovex.ws.test.panels.BodyPanel;

@Component(provide = AppView.class)
public class WSTestView extends AppView {
	/**
	 * Keyed by the service URI exactly as reported, with full URLs as values; the values fill the
	 * endpoint combo.
	 */
	private Map<String, String> endpointMap = new HashMap<String, String>();

	private JButton send;
	private ComboPanel addressPanel;
	private ComboPanel operationPanel;
	/**
	 * WSDL model of the selected endpoint, set by fillOperations and read when an operation is
	 * chosen, to find its binding style and namespace.
	 */
	private Definitions wsdlModel;

	/**
	 * Created with the view, so these survive initView rebuilding the layout; the left side is
	 * editable and the right side is read-only.
	 */
	private RTextScrollPane leftXmlsp = createXMLTab(true);
	private RTextScrollPane rightXmlsp = createXMLTab(false);
	private BodyPanel leftBodyPanel = new BodyPanel(true);
	private BodyPanel rightBodyPanel = new BodyPanel(false);

	/**
	 * Stays false while initView builds the tabs, so changeListener ignores selection changes
	 * fired during setup.
	 */
	private boolean inited = false;

	public WSTestView() {
		super("wsTest");
	}

	public void processEvent(PropertyChangeEvent evt) {
		Object oldValue = evt.getOldValue();
		Object newValue = evt.getNewValue();
		// The old value carries the command name and the new value the service; any other event is
		// ignored.
		if (oldValue != null && newValue instanceof AppWebService) {
			if ("addEndPoint".equals(oldValue.toString())) {
				addWebService((AppWebService) newValue, null);
			} else if ("removeEndPoint".equals(oldValue.toString())) {
				removeWebService((AppWebService) newValue, null);
			}
		}
	}

	public void initView() {
		inited = false;

		// initView may run again, so earlier content is removed before the layout is rebuilt.
		this.getContentPane().removeAll();
		this.setLayout(new BorderLayout());

		send = new JButton(ResourceMap.getImageIcon("send.Button.icon"));
		send.setToolTipText(ResourceMap.getString("send.Button.text"));
		send.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The request comes from the XML tab, not the sheet. Sheet edits reach it only
				// because the property listener rewrites that text after each edit.
				String str = leftXmlsp.getTextArea().getText();
				Document inputDoc = XMLModelUtils.parseXml(new ByteArrayInputStream(str.getBytes()));

				Document newDoc = XMLModelUtils.createDocument();
				// Only the SOAP body is imported, as the root of a fresh document, from which
				// createSOAPMessage builds the outgoing message.
				Node importSoapBody = newDoc.importNode(XMLModelUtils.getSOAPBody(inputDoc), true);
				newDoc.appendChild(importSoapBody);

				SOAPMessage soapMsg = Utils.createSOAPMessage(newDoc);
				printSOAPMessage("Request", soapMsg);

				String endpoint = addressPanel.getSelectedItem().toString();
				SOAPMessage responseSOAPMsg = Utils.invokeWebService(endpoint, soapMsg);

				if (responseSOAPMsg != null) {
					printSOAPMessage("Response", responseSOAPMsg);
					rightXmlsp.getTextArea().setText(XMLModelUtils.getXml(responseSOAPMsg.getSOAPPart()));
					// Decoding the reply needs the selected operation's schema; if the selected
					// item is not an Operation, only the raw XML is shown.
					ComboItem item = (ComboItem) operationPanel.getSelectedItem();
					Object operation = item.getObject();
					if (operation instanceof Operation) {
						SOAPBody soapBody = XMLModelUtils.getSOAPBody(responseSOAPMsg);
						if (soapBody != null) {
							if (soapBody.hasFault()) {
								// The fault detail's local name is matched against the operation's
								// declared fault names. The first match is decoded into data
								// generated from that fault message and shown, and return ends the
								// search. With no match, the right body panel is left unchanged.
								Node detail = XMLModelUtils.getSOAPFaultDetail(soapBody.getFault());
								for (Fault errorDef : ((Operation) operation).getFaultList()) {
									if (errorDef.getName().equals(detail.getLocalName())) {
										XMLComplexElement xml = XMLModelUtils.generateXmlFromSchema(errorDef.getMessage().getStructure());
										if (xml != null) {
											new XMLModelCodec().decode(detail, xml);
											rightBodyPanel.fillResponseProperties(xml, errorDef.getMessage().getStructure());
										}
										return;
									}
								}
							} else {
								// When the output is empty, nothing is decoded. Otherwise the
								// body's first child is decoded into data generated from the
								// output message structure.
								Output output = ((Operation) operation).getOutput();
								if (!output.isEmpty()) {
									XMLComplexElement xml = XMLModelUtils.generateXmlFromSchema(output.getMessage().getStructure());
									if (xml != null) {
										new XMLModelCodec().decode(soapBody.getFirstChild(), xml);
										rightBodyPanel.fillResponseProperties(xml, output.getMessage().getStructure());
									}
								}
							}
						}
					}
				} else {
					// A null reply is shown as a no-response row on the body tab and as a message
					// on the XML tab.
					rightBodyPanel.fillNoResponseProperty();
					rightXmlsp.getTextArea().setText(ResourceMap.getString("noResponse.text"));
				}
			}
		});

		// The endpoint combo is seeded with the endpoints known so far, and the operation combo
		// starts with an empty list.
		addressPanel = new ComboPanel(new PanelContainer(), bundleContext, "endpoint", endpointMap.values(), false, true, true);
		operationPanel = new ComboPanel(new PanelContainer(), bundleContext, "operation", Collections.EMPTY_LIST, true, false, true);
		addressPanel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fillOperations();
			}
		});
		operationPanel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Choosing an operation rebuilds the request skeleton, renders it into the XML
				// tab, clears the response side and enables Send. Choosing any other item clears
				// everything and disables Send.
				ComboItem item = (ComboItem) operationPanel.getSelectedItem();
				Object operation = item.getObject();
				if (operation instanceof Operation) {
					leftBodyPanel.fillRequestProperties(wsdlModel, (Operation) operation);
					fillLeftXmlTab();
					rightBodyPanel.clearProperties();
					rightXmlsp.getTextArea().setText("");
					send.setEnabled(true);
				} else {
					clearMessage();
					send.setEnabled(false);
				}
			}
		});
		// Loads operations for whatever endpoint the combo shows at startup.
		fillOperations();

		JButton openWSDL = new JButton(ResourceMap.getImageIcon("openWSDL.Button.icon"));
		openWSDL.setToolTipText(ResourceMap.getString("openWSDL.Button.text"));
		openWSDL.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (addressPanel.getSelectedItem().toString().isEmpty())
					return;
				try {
					String url = addressPanel.getSelectedItem().toString();
					if (!url.toLowerCase().endsWith("?wsdl"))
						url += "?wsdl";
					Desktop.getDesktop().browse(new URL(url).toURI());
				} catch (Exception e1) {
				}
			}
		});
		final JCheckBox bodyPrefix = new JCheckBox();
		bodyPrefix.setToolTipText(ResourceMap.getString("bodyPrefix.CheckBox.text"));
		String prefix = ASAF.getSetting("bodyPrefix");
		// The box starts checked only when a non-empty bodyPrefix setting exists.
		bodyPrefix.setSelected(prefix != null && !prefix.isEmpty());
		bodyPrefix.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Checking the box stores "m" as the prefix, and unchecking removes the setting.
				// Generated data and encoding both read this setting, so the current message is
				// cleared and Send stays disabled until an operation is chosen again.
				if (bodyPrefix.isSelected())
					ASAF.setSetting("bodyPrefix", "m");
				else
					ASAF.removeSetting("bodyPrefix");
				clearMessage();
				send.setEnabled(false);				
			}
		});

		JPanel toolbar = new JPanel();
		toolbar.setLayout(new BoxLayout(toolbar, BoxLayout.X_AXIS));
		toolbar.add(send);
		toolbar.add(addressPanel);
		toolbar.add(openWSDL);
		toolbar.add(operationPanel);
		toolbar.add(bodyPrefix);

		this.add(toolbar, BorderLayout.NORTH);

		// The left panel outlives initView, so the listener is removed before being added; this
		// keeps repeated builds from registering it twice.
		leftBodyPanel.removeSheetPropertyChangeListener(listener);
		leftBodyPanel.addSheetPropertyChangeListener(listener);

		JTabbedPane leftTabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
		leftTabbedPane.setBorder(BorderFactory.createTitledBorder(ResourceMap.getString("request.title")));
		leftTabbedPane.addTab(ResourceMap.getString("body.Tab.title"), leftBodyPanel);
		leftTabbedPane.addTab(ResourceMap.getString("xml.Tab.title"), leftXmlsp);
		// Only the request tabs are kept in sync; the response tabs have no change listener.
		leftTabbedPane.addChangeListener(changeListener);
		
		JTabbedPane rightTabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
		rightTabbedPane.setBorder(BorderFactory.createTitledBorder(ResourceMap.getString("response.title")));
		rightTabbedPane.addTab(ResourceMap.getString("body.Tab.title"), rightBodyPanel);
		rightTabbedPane.addTab(ResourceMap.getString("xml.Tab.title"), rightXmlsp);
		
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setBorder(null);
		splitPane.setResizeWeight(0.5D);// set both area half size
		splitPane.setContinuousLayout(true);
		splitPane.setLeftComponent(leftTabbedPane);
		splitPane.setRightComponent(rightTabbedPane);
		this.add(splitPane, BorderLayout.CENTER);

		inited = true;
	}

	private RTextScrollPane createXMLTab(boolean editable) {
		RSyntaxTextArea textArea = new RSyntaxTextArea();
		textArea.setEditable(editable);
		textArea.setSyntaxEditingStyle("text/xml");
		textArea.setCodeFoldingEnabled(true);
		RTextScrollPane sp = new RTextScrollPane(textArea);
		sp.setFoldIndicatorEnabled(true);
		return sp;
	}

	/**
	 * Runs after each sheet edit. It writes the edited row's value into its element, then
	 * re-encodes the whole body and rewrites the XML tab, the same way fillLeftXmlTab does.
	 */
	PropertyChangeListener listener = new PropertyChangeListener() {

		public void propertyChange(PropertyChangeEvent evt) {
			Property property = (Property) evt.getSource();
			// The argument is ignored by XMLProperty rows, which write into their own element.
			property.writeToObject(null);

			Document inputDoc = XMLModelUtils.parseXml(new ByteArrayInputStream(XMLModelUtils.getXml(leftBodyPanel.getXMLDocument()).getBytes()));
			SOAPMessage soapMsg = Utils.createSOAPMessage(inputDoc);
			leftXmlsp.getTextArea().setText(XMLModelUtils.getXml(soapMsg.getSOAPPart().getDocumentElement()));
		}
	};

	ChangeListener changeListener = new ChangeListener() {

		// Switching to the Body tab parses the XML text and decodes its SOAP body into fresh data
		// generated from the panel's structure, so hand edits to the XML reach the sheet.
		// Switching to the XML tab regenerates empty text from the sheet, or clears the text when
		// the sheet has no data.
		public void stateChanged(ChangeEvent evt) {
			if (!inited)
				return;

			if (((JTabbedPane) evt.getSource()).getSelectedComponent() instanceof BodyPanel) {
				String str = leftXmlsp.getTextArea().getText();
				if (!str.isEmpty()) {
					Document inputDoc = XMLModelUtils.parseXml(new ByteArrayInputStream(str.getBytes()));
					XMLComplexElement data = XMLModelUtils.generateXmlFromSchema(leftBodyPanel.getDataStructure(), ASAF.getSetting("bodyPrefix"));
					Node soapBody = XMLModelUtils.getSOAPBody(inputDoc);
					new XMLModelCodec().decode(soapBody, data);
					leftBodyPanel.fillData(data);
				}
			} else if (((JTabbedPane) evt.getSource()).getSelectedComponent() instanceof RTextScrollPane) {
				if (leftXmlsp.getTextArea().getText().isEmpty()) {
					fillLeftXmlTab();
				} else if (leftBodyPanel.getData() == null) {
					leftXmlsp.getTextArea().setText("");
				}
			}
		}
	};

	private void fillOperations() {
		// Old messages are cleared first. An empty address empties the operation list and returns
		// before any WSDL is parsed.
		clearMessage();
		String address = addressPanel.getSelectedItem().toString();
		if (address.isEmpty()) {
			operationPanel.refreshItem(Collections.EMPTY_LIST);
			send.setEnabled(false);
			return;
		}

		// The same ?wsdl rule as the open-WSDL button, so both reach the same URL.
		if (!address.toLowerCase().endsWith("?wsdl"))
			address += "?wsdl";

		wsdlModel = WSDLModelUtils.parseWSDL(address);

		operationPanel.refreshItem(wsdlModel.getOperations());
		// Send stays disabled until an operation is chosen from the refreshed list.
		send.setEnabled(false);
	}

	private void clearMessage() {
		leftBodyPanel.clearProperties();
		leftXmlsp.getTextArea().setText("");
		rightBodyPanel.clearProperties();
		rightXmlsp.getTextArea().setText("");
	}

	private void fillLeftXmlTab() {
		// Takes a text round trip: the body is encoded to a DOM, serialized, reparsed and built
		// into a SOAP message, and the envelope element is shown.
		Document inputDoc = XMLModelUtils.parseXml(new ByteArrayInputStream(XMLModelUtils.getXml(leftBodyPanel.getXMLDocument()).getBytes()));
		SOAPMessage soapMsg = Utils.createSOAPMessage(inputDoc);
		leftXmlsp.getTextArea().setText(XMLModelUtils.getXml(soapMsg.getSOAPPart().getDocumentElement()));
	}

	/**
	 * Prints the label and the message's envelope XML to standard output.
	 */
	private void printSOAPMessage(String id, SOAPMessage soapMsg) {
		Element root = soapMsg.getSOAPPart().getDocumentElement();
		System.out.println(id + ":");
		System.out.println(XMLModelUtils.getXml(root));
	}

	@Reference(type = '*')
	void addWebService(AppWebService webService, Map<String, Object> props) {
		int shutdownMode = Integer.getInteger("asaf.shutdown.mode", -1);
		if (shutdownMode == 3)
			return;

		String uri = webService.getURI();
		if (!uri.startsWith("/"))
			uri = "/" + webService.getURI();
		endpointMap.put(webService.getURI(), "http://localhost:" + webService.getPort() + uri);

		// Before initView the combo does not exist yet; the map is still updated and seeds the
		// combo when the view is built.
		if (addressPanel != null) {
			addressPanel.refreshItem(endpointMap.values());
		}
	}

	void removeWebService(AppWebService webService, Map<String, Object> props) {
		int shutdownMode = Integer.getInteger("asaf.shutdown.mode", -1);
		// Skipped when asaf.shutdown.mode is 0, 6 or 3. Removal uses the raw URI, matching the key
		// addWebService stored.
		if (shutdownMode == 0 || shutdownMode == 6 || shutdownMode == 3)
			return;
		endpointMap.remove(webService.getURI());

		if (addressPanel != null) {
			addressPanel.refreshItem(endpointMap.values());
			// Clears the combo's editor text after the list is refreshed.
			addressPanel.getComboBox().getEditor().setItem(null);
		}
	}
}
