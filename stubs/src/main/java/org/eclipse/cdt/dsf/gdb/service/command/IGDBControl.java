/* Stand-in for CDT's GDB control service type (CDT is the host program). */
package org.eclipse.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.IMICommandControl;
import org.eclipse.cdt.dsf.mi.service.command.commands.MICommand;

public interface IGDBControl extends IMICommandControl {
	IDMContext getContext();

	<V> void queueCommand(MICommand<V> command, DataRequestMonitor<V> rm);

	void setPrintPythonErrors(boolean printPythonErrors, RequestMonitor rm);
}
