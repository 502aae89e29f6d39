/* Stand-in for CDT's default JTAG device (CDT is the host program): plain GDB commands. */
package org.eclipse.cdt.debug.gdbjtag.core.jtagdevice;

import java.util.Collection;

/**
 * Unlike CDT's default device, this stub lacks reset, halt, delay and continue.
 */
public class DefaultGDBJtagDeviceImpl implements IGDBJtagDevice {
	@Override
	public void doRemote(String ip, int port, Collection<String> commands) {
		commands.add("target remote " + ip + ":" + port);
	}

	@Override
	public void doLoadSymbol(String symbolFileName, String symbolOffset, Collection<String> commands) {
		commands.add(("symbol-file " + symbolFileName + " " + symbolOffset).trim());
	}

	@Override
	public void doLoadImage(String imageFileName, String imageOffset, Collection<String> commands) {
		commands.add(("load " + imageFileName + " " + imageOffset).trim());
	}

	@Override
	public void doStopAt(String stopAt, Collection<String> commands) {
		commands.add("tbreak " + stopAt);
	}
}
