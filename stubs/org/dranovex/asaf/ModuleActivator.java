package org.dranovex.asaf;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/** Stand-in for ASAF's module activator: the base whose start and stop a module calls through super. */
public class ModuleActivator implements BundleActivator {

	public void start(BundleContext bc) throws Exception {
	}

	public void stop(BundleContext bc) throws Exception {
	}

}
