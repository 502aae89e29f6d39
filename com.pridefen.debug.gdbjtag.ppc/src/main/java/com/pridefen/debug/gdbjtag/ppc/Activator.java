/*
 * Holds the started plug-in in a static field, set after the superclass start and cleared before
 * the superclass stop, so getDefault and log reach it only in between; outside that window
 * getDefault returns null.
 */
package com.pridefen.debug.gdbjtag.ppc;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	private static Activator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	public static void log(CoreException e) {
		getDefault().getLog().log(e.getStatus());
	}
}
