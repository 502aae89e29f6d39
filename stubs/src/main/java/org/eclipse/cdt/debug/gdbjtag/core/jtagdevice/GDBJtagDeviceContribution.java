/* Stand-in for CDT's JTAG device contribution (CDT is the host program): one device element of the extension point. */
package org.eclipse.cdt.debug.gdbjtag.core.jtagdevice;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

public class GDBJtagDeviceContribution {
	private final IConfigurationElement fElement;

	GDBJtagDeviceContribution(IConfigurationElement element) {
		fElement = element;
	}

	public String getDeviceName() {
		return fElement.getAttribute("name");
	}

	public IGDBJtagDevice getDevice() {
		try {
			return (IGDBJtagDevice) fElement.createExecutableExtension("class");
		} catch (CoreException e) {
			return null;
		}
	}
}
