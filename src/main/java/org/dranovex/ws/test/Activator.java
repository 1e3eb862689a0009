/*
 * Registers this bundle's locale resource bundle with ResourceMap, using this class's class
 * loader, once the base activator has started.
 */
package org.dranovex.ws.test;

import org.osgi.framework.BundleContext;
import org.dranovex.asaf.ModuleActivator;
import org.dranovex.asaf.ResourceMap;

public class Activator extends ModuleActivator {
	
	public void start(BundleContext bc) throws Exception {
		super.start(bc);
		ResourceMap.add("org.dranovex.ws.test.resources.locale", this.getClass().getClassLoader());
	}
	
	public void stop(BundleContext bc) throws Exception {
		super.stop(bc);
	}
	
}
