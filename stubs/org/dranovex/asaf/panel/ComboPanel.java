package org.dranovex.asaf.panel;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.dranovex.asaf.ResourceMap;
import org.osgi.framework.BundleContext;

/** Stand-in for ASAF's labelled combo box panel. */
public class ComboPanel extends JPanel {
	private JComboBox<Object> comboBox = new JComboBox<Object>();
	private boolean blankItem;

	public ComboPanel(PanelContainer container, BundleContext bundleContext, String name, Collection<?> items, boolean blankItem, boolean editable, boolean labeled) {
		super(new BorderLayout());
		this.blankItem = blankItem;
		comboBox.setEditable(editable);
		if (labeled)
			add(new JLabel(ResourceMap.getString(name + ".Label.text")), BorderLayout.WEST);
		add(comboBox);
		refreshItem(items);
	}

	public void addActionListener(ActionListener listener) {
		comboBox.addActionListener(listener);
	}

	/** The selected item, or "" when there is none. */
	public Object getSelectedItem() {
		Object item = comboBox.getSelectedItem();
		return item == null ? "" : item;
	}

	public void refreshItem(Collection<?> items) {
		DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<Object>();
		if (blankItem)
			model.addElement(new ComboItem(null));
		for (Object item : items)
			model.addElement(new ComboItem(item));
		comboBox.setModel(model);
	}

	public JComboBox<Object> getComboBox() {
		return comboBox;
	}
}
