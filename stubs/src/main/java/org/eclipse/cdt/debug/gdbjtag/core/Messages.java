/* Stand-in for CDT's hardware-debugging messages (CDT is the host program). */
package org.eclipse.cdt.debug.gdbjtag.core;

import java.util.ResourceBundle;

public class Messages {
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("org.eclipse.cdt.debug.gdbjtag.core.messages");

	public static String getString(String key) {
		return BUNDLE.getString(key);
	}
}
