/* Stand-in for CDT's process factory (CDT is the host program): runs a command line. */
package org.eclipse.cdt.utils.spawner;

import java.io.IOException;

public class ProcessFactory {
	private static final ProcessFactory INSTANCE = new ProcessFactory();

	public static ProcessFactory getFactory() {
		return INSTANCE;
	}

	public Process exec(String[] cmdarray) throws IOException {
		return Runtime.getRuntime().exec(cmdarray);
	}
}
