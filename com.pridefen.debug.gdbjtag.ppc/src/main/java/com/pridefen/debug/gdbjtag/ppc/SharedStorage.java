/*
 * Keeps the GDB client executable in the configuration-scope node named by the plug-in prefix. put
 * only changes the node in memory, so update must follow to flush it, and a failed flush is logged
 * rather than thrown.
 */
package com.pridefen.debug.gdbjtag.ppc;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Settings shared by all workspaces, kept in the configuration scope.
 */
public class SharedStorage {

	private static final String GDB_CLIENT_EXECUTABLE = "gdbClientExecutable";

	private static IEclipsePreferences getNode() {
		return ConfigurationScope.INSTANCE.getNode(ConfigurationAttributes.PREFIX);
	}

	public static String getGdbClientExecutable(String defaultValue) {
		// defaultValue comes back when the key was never put.
		return getNode().get(GDB_CLIENT_EXECUTABLE, defaultValue);
	}

	public static void putGdbClientExecutable(String value) {
		getNode().put(GDB_CLIENT_EXECUTABLE, value);
	}

	public static void update() {
		try {
			getNode().flush();
		} catch (BackingStoreException e) {
			Activator.log(new CoreException(new Status(IStatus.ERROR, ConfigurationAttributes.PREFIX,
					"Cannot save the shared settings", e)));
		}
	}
}
