/* Stand-in for CDT's DSF-GDB plug-in (CDT is the host program). */
package org.eclipse.cdt.dsf.gdb.internal;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

public class GdbPlugin {
	public static BundleContext getBundleContext() {
		return FrameworkUtil.getBundle(GdbPlugin.class).getBundleContext();
	}
}
