/* Stand-in for CDT's JTAG device type (CDT is the host program): each method adds the GDB commands for one action. */
package org.eclipse.cdt.debug.gdbjtag.core.jtagdevice;

import java.util.Collection;

public interface IGDBJtagDevice {
	void doRemote(String ip, int port, Collection<String> commands);

	void doLoadSymbol(String symbolFileName, String symbolOffset, Collection<String> commands);

	void doLoadImage(String imageFileName, String imageOffset, Collection<String> commands);

	void doStopAt(String stopAt, Collection<String> commands);
}
