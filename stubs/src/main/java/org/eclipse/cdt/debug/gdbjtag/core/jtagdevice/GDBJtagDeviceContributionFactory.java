/* Stand-in for CDT's JTAG device registry (CDT is the host program): reads the JTagDevice extension point. */
package org.eclipse.cdt.debug.gdbjtag.core.jtagdevice;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class GDBJtagDeviceContributionFactory {
	private static final GDBJtagDeviceContributionFactory INSTANCE = new GDBJtagDeviceContributionFactory();

	public static GDBJtagDeviceContributionFactory getInstance() {
		return INSTANCE;
	}

	public GDBJtagDeviceContribution[] getGDBJtagDeviceContribution() {
		// Rereads the registry on each call; CDT's factory loads the contributions once and keeps
		// them.
		List<GDBJtagDeviceContribution> devices = new ArrayList<>();
		for (IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor("org.eclipse.cdt.debug.gdbjtag.core.JTagDevice")) {
			if ("device".equals(element.getName())) {
				devices.add(new GDBJtagDeviceContribution(element));
			}
		}
		return devices.toArray(new GDBJtagDeviceContribution[0]);
	}
}
