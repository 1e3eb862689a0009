package org.dranovex.asaf;

import java.beans.PropertyChangeEvent;

import javax.swing.JInternalFrame;

import org.osgi.framework.BundleContext;

/** Stand-in for ASAF's view base: a frame the host fills through initView and feeds through processEvent. */
public abstract class AppView extends JInternalFrame {
	protected BundleContext bundleContext;

	public AppView(String name) {
		super(ResourceMap.getString(name + ".View.title"), true, false, true, true);
	}

	public abstract void initView();

	public abstract void processEvent(PropertyChangeEvent evt);
}
