/* Stand-in for CDT's DSF-GDB services factory (CDT is the host program): the plug-in's factory makes each service. */
package org.eclipse.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

public abstract class GdbDebugServicesFactory {
	protected abstract IGDBControl createCommandControl(DsfSession session, ILaunchConfiguration config);

	protected abstract IGDBBackend createBackendGDBService(DsfSession session, ILaunchConfiguration lc);

	protected abstract IGDBProcesses createProcessesService(DsfSession session);

	public <V> V createService(Class<V> clazz, DsfSession session, Object... optionalArguments) {
		if (IGDBControl.class.equals(clazz)) {
			return clazz.cast(createCommandControl(session, (ILaunchConfiguration) optionalArguments[0]));
		}
		if (IGDBBackend.class.equals(clazz)) {
			return clazz.cast(createBackendGDBService(session, (ILaunchConfiguration) optionalArguments[0]));
		}
		if (IGDBProcesses.class.equals(clazz)) {
			return clazz.cast(createProcessesService(session));
		}
		// Any other service type gives null here; CDT's factory also builds breakpoint, memory,
		// register and other services.
		return null;
	}
}
