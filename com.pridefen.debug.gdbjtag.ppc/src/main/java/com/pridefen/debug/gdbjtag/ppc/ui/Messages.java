/*
 * Looks up UI strings in this package's messages bundle; a missing key comes back wrapped, for
 * example !StartupTab.Name!, instead of failing.
 */
package com.pridefen.debug.gdbjtag.ppc.ui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle("com.pridefen.debug.gdbjtag.ppc.ui.messages");

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
