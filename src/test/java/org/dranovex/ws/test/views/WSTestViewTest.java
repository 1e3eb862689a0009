/*
 * Drives the web-service test view end to end against the two sample services the host stub
 * publishes, with one view started once for the whole class. Each test finds widgets by type and
 * position in the content pane and works them through Swing calls such as setSelectedItem,
 * setValue and doClick. find walks the component tree depth first and get picks the nth match.
 * comboBox, items, rows and xml build on these to read the address and operation combos, the
 * request and response sheets and the two XML areas. endpointEvent is the one helper that calls
 * the view directly, through processEvent.
 */
package org.dranovex.ws.test.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

import org.dranovex.asaf.ASAF;
import org.dranovex.asaf.AppWebService;
import org.dranovex.asaf.Host;
import org.dranovex.asaf.panel.ComboPanel;
import org.dranovex.ws.test.panels.BodyPanel;
import org.fife.ui.rtextarea.RTextScrollPane;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs, through the view as the host starts it, against the sample services. */
public class WSTestViewTest {
	/**
	 * JAX-WS derives a default target namespace by reversing the implementor's package, and the
	 * sample services sit in org.dranovex.asaf, so their request and response elements are
	 * expected in this namespace.
	 */
	private static final String NS = "http://asaf.dranovex.org/";
	private static WSTestView view;
	private static String calculator;
	private static String rpc;

	@BeforeClass
	public static void startHost() throws Exception {
		view = Host.start();
		calculator = items(0).get(0).replaceAll("/\\w+$", "/calculator");
		rpc = calculator.replace("/calculator", "/rpc");
	}

	@Before
	public void untickBodyPrefix() {
		// The first check box holds the body prefix setting (see
		// bodyPrefixSettingRewritesTheRequest); doClick is used rather than setSelected so its
		// action listener runs and the setting is dropped again.
		if (get(JCheckBox.class, 0).isSelected())
			get(JCheckBox.class, 0).doClick();
	}

	@Test
	public void startShowsTheToolbarAndPanesInTheModuleTexts() {
		assertEquals("Send", get(JButton.class, 0).getToolTipText());
		assertEquals("Address", get(JLabel.class, 0).getText());
		assertEquals("Request", ((TitledBorder) get(JTabbedPane.class, 0).getBorder()).getTitle());
		assertEquals("XML", get(JTabbedPane.class, 1).getTitleAt(1));
		// Both published services are expected to be listed as soon as the view starts.
		assertTrue(items(0).contains(calculator) && items(0).contains(rpc));
	}

	@Test
	public void endpointEventsAddAndDropAddressesUnlessShuttingDown() {
		AppWebService service = new AppWebService("extra", 1234);
		endpointEvent("addEndPoint", service, null);
		assertTrue(items(0).contains("http://localhost:1234/extra"));
		// While a shutdown mode is set, a removal is expected to be ignored, so the address stays.
		endpointEvent("removeEndPoint", service, "6");
		assertTrue(items(0).contains("http://localhost:1234/extra"));
		endpointEvent("removeEndPoint", service, null);
		assertFalse(items(0).contains("http://localhost:1234/extra"));
		// An addition during shutdown is ignored too.
		endpointEvent("addEndPoint", new AppWebService("/late", 1234), "3");
		assertFalse(items(0).contains("http://localhost:1234/late"));
	}

	@Test
	public void addressListsItsOperationsAfterABlank() {
		comboBox(0).setSelectedItem(calculator);
		assertEquals("", items(1).get(0));
		// Sorting makes the check independent of the order the WSDL lists operations in; the line
		// above already pins the blank to the first place.
		assertEquals("[, divide, log]", new TreeSet<String>(items(1)).toString());
		comboBox(0).setSelectedItem("");
		assertEquals("[]", items(1).toString());
		// Nothing answers on port 1, so no WSDL is read and the list stays empty, with Send
		// disabled.
		comboBox(0).setSelectedItem("http://localhost:1/none");
		assertEquals("[]", items(1).toString());
		assertFalse(get(JButton.class, 0).isEnabled());
	}

	@Test
	public void operationPreparesTheRequestAndTheBlankClearsIt() {
		choose(calculator, "divide");
		assertTrue(get(JButton.class, 0).isEnabled());
		// The request sheet has one top row for the wrapper element; its sub-rows are the
		// arguments, named arg0 and arg1 after JAX-WS defaults.
		assertEquals("arg1", rows(0)[0].getSubProperties()[1].getName());
		assertTrue(xml(0).contains("<divide xmlns=\"" + NS + "\">"));
		choose(rpc, "add");
		// (?s) lets .* run across the line breaks of the indented XML; in the rpc request the
		// empty arguments are expected unqualified, with xmlns="".
		assertTrue(xml(0).matches("(?s).*<add xmlns=\"" + NS + "\">\\s*<arg0 xmlns=\"\"/>\\s*<arg1 xmlns=\"\"/>.*"));
		choose(rpc, "");
		assertEquals(0, rows(0).length);
		assertEquals("", xml(0));
		assertFalse(get(JButton.class, 0).isEnabled());
	}

	@Test
	public void sheetEditShowsInTheXml() {
		choose(calculator, "divide");
		// Setting a sub-row's value is expected to rewrite the request XML at once.
		rows(0)[0].getSubProperties()[0].setValue("84");
		assertTrue(xml(0).contains("<arg0 xmlns=\"\">84</arg0>"));
	}

	@Test
	public void xmlEditShowsInTheSheet() {
		choose(calculator, "divide");
		get(JTabbedPane.class, 0).setSelectedIndex(1);
		get(RTextScrollPane.class, 0).getTextArea().setText(xml(0).replace("<arg1 xmlns=\"\"/>", "<arg1 xmlns=\"\">7</arg1>"));
		get(JTabbedPane.class, 0).setSelectedIndex(0);
		// The sheet is read only after switching back from the XML tab, which is when the edited
		// text is expected to be read back into it.
		assertEquals("7", rows(0)[0].getSubProperties()[1].getValue());
	}

	@Test
	public void sendShowsTheResponseTheDeclaredFaultOrNoResponse() {
		// System.out is swapped for a buffer so the printed request and response can be checked;
		// the finally block restores it even when the assertion fails.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			// 84 / 4 gives 21, read from the first sub-row of the response's top row.
			assertEquals("21", send(calculator, "divide", "84", "4")[0].getSubProperties()[0].getValue());
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().matches("(?s)Request:.*>4</arg1>.*Response:.*<return>21</return>.*"));
		assertTrue(xml(1).contains("<return>21</return>"));
		// Dividing by zero makes the service throw its declared fault, which the response sheet is
		// expected to show as a row named after the fault, holding the message.
		Property fault = send(calculator, "divide", "1", "0")[0];
		assertEquals("DivideByZeroException", fault.getName());
		assertEquals("Division by zero", fault.getSubProperties()[0].getValue());
		// log is one-way and takes a single argument, so the second stays null and the only
		// response row is a notice.
		assertEquals("One-way Operation. No Response.", send(calculator, "log", "text", null)[0].getDisplayName());
		assertEquals("No response.", xml(1));
	}

	@Test
	public void bodyPrefixSettingRewritesTheRequest() {
		choose(rpc, "add");
		get(JCheckBox.class, 0).doClick();
		assertEquals("m", ASAF.getSetting("bodyPrefix"));
		// Ticking the box stores the prefix "m" and clears the request, disabling Send until the
		// operation is picked again.
		assertEquals("", xml(0));
		assertFalse(get(JButton.class, 0).isEnabled());
		// send picks the operation again, which rebuilds the request with the prefix; for the rpc
		// service the sum 2 + 3 = 5 is the top response row's own value.
		assertEquals("5", send(rpc, "add", "2", "3")[0].getValue());
		assertTrue(xml(0).contains("<m:add xmlns:m=\"" + NS + "\">"));
		get(JCheckBox.class, 0).doClick();
		assertNull(ASAF.getSetting("bodyPrefix"));
	}

	/**
	 * Choosing comes first because picking an operation rebuilds the request rows; the first
	 * argument is always set, the second only when one is given. The result is the response
	 * sheet's rows after Send.
	 */
	private static Property[] send(String address, String operation, String first, String second) {
		choose(address, operation);
		rows(0)[0].getSubProperties()[0].setValue(first);
		if (second != null)
			rows(0)[0].getSubProperties()[1].setValue(second);
		get(JButton.class, 0).doClick();
		return rows(1);
	}

	/**
	 * The mode is a system property only for the one event, and it is cleared straight after so
	 * later events see no shutdown.
	 */
	private static void endpointEvent(String event, AppWebService service, String shutdownMode) {
		if (shutdownMode != null)
			System.setProperty("asaf.shutdown.mode", shutdownMode);
		view.processEvent(new PropertyChangeEvent(view, "webService", event, service));
		System.clearProperty("asaf.shutdown.mode");
	}

	private static void choose(String address, String operation) {
		// The address is only set when it differs, so an already shown address isn't selected
		// again; the operation is then picked by position, and a name not listed gives -1, which
		// clears the selection.
		if (!address.equals(comboBox(0).getSelectedItem().toString()))
			comboBox(0).setSelectedItem(address);
		comboBox(1).setSelectedIndex(items(1).indexOf(operation));
	}

	private static List<String> items(int comboBox) {
		List<String> items = new ArrayList<String>();
		// Items are read as their display texts, so a blank entry appears as "".
		for (int i = 0; i < comboBox(comboBox).getItemCount(); i++)
			items.add(comboBox(comboBox).getItemAt(i).toString());
		return items;
	}

	private static JComboBox<Object> comboBox(int index) {
		return get(ComboPanel.class, index).getComboBox();
	}

	private static Property[] rows(int bodyPanel) {
		// Body panel 0 holds the request and 1 the response; the first property sheet inside it
		// supplies the top-level rows.
		return find(get(BodyPanel.class, bodyPanel), PropertySheetPanel.class).get(0).getProperties();
	}

	private static String xml(int index) {
		// Index 0 is the request text area and 1 the response.
		return get(RTextScrollPane.class, index).getTextArea().getText();
	}

	private static <T extends Component> T get(Class<T> type, int index) {
		// The index counts matches in depth-first order, so it depends on the layout; too large an
		// index throws IndexOutOfBoundsException.
		return find(view.getContentPane(), type).get(index);
	}

	private static <T extends Component> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component))
				found.add(type.cast(component));
			// Every Swing component is a Container, so each matched component is also searched,
			// and matches nested in it follow it in the list.
			if (component instanceof Container)
				found.addAll(find((Container) component, type));
		}
		return found;
	}
}
