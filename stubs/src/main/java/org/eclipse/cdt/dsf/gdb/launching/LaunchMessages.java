/* Stand-in for CDT's DSF-GDB launch messages (CDT is the host program). */
package org.eclipse.cdt.dsf.gdb.launching;

import java.util.ResourceBundle;

public class LaunchMessages {
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("org.eclipse.cdt.dsf.gdb.launching.LaunchMessages");

	public static String getString(String key) {
		return BUNDLE.getString(key);
	}
}
