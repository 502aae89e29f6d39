/*
 * Stand-in for the debug server plug-in of the host IDE: the identifier (a stringified object
 * reference) that the GDB server uses to call back. This one is made once per run from random bytes.
 */
package com.pridefen.corePlugin;

import java.security.SecureRandom;

public class Server {
	private static String corbaIdentifier;

	public static synchronized String getCorbaIdentifier() {
		if (corbaIdentifier == null) {
			byte[] key = new byte[160];
			new SecureRandom().nextBytes(key);
			StringBuilder sb = new StringBuilder("IOR:");
			for (byte b : key) {
				sb.append(String.format("%02x", b));
			}
			corbaIdentifier = sb.toString();
		}
		return corbaIdentifier;
	}
}
