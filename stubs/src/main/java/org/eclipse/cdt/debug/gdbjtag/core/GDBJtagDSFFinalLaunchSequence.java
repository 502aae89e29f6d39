/*
 * Stand-in for CDT's hardware-debugging final launch sequence (CDT is the host program). Its steps
 * run in the host's order; the plug-in's subclass supplies the steps that talk to the target.
 */
package org.eclipse.cdt.debug.gdbjtag.core;

import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ReflectionSequence;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.gdb.internal.GdbPlugin;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;

public class GDBJtagDSFFinalLaunchSequence extends ReflectionSequence {
	private final DsfSession fSession;
	private final Map<String, Object> fAttributes;

	public GDBJtagDSFFinalLaunchSequence(DsfSession session, Map<String, Object> attributes,
			RequestMonitorWithProgress rm) {
		super(session.getExecutor(), rm);
		fSession = session;
		fAttributes = attributes;
	}

	@Override
	protected String[] getExecutionOrder(String group) {
		if (GROUP_TOP_LEVEL.equals(group)) {
			// CDT's class defines each of these steps itself; here those from stepLoadSymbols on
			// must come from a subclass.
			return new String[] { "stepInitializeFinalLaunchSequence", "stepSourceGDBInitFile",
					"stepSetPrintPythonErrors", "stepInitializeJTAGFinalLaunchSequence", "stepRetrieveJTAGDevice",
					"stepLoadSymbols", "stepConnectToTarget", "stepResetBoard", "stepUserInitCommands",
					"stepLoadImage", "stepSetProgramCounter", "stepStopScript", "stepResumeScript",
					"stepUserDebugCommands" };
		}
		return null;
	}

	private IGDBControl getControl() {
		return new DsfServicesTracker(GdbPlugin.getBundleContext(), fSession.getId()).getService(IGDBControl.class);
	}

	@Execute
	public void stepInitializeFinalLaunchSequence(RequestMonitor rm) {
		rm.done();
	}

	/** Sources the GDB init file named in the launch configuration, if there is one. */
	@Execute
	public void stepSourceGDBInitFile(RequestMonitor rm) {
		Object gdbInit = fAttributes.get("org.eclipse.cdt.dsf.gdb.GDB_INIT");
		if (gdbInit instanceof String && !((String) gdbInit).isEmpty()) {
			IGDBControl control = getControl();
			control.queueCommand(new CLICommand<MIInfo>(control.getContext(), "source " + gdbInit),
					new DataRequestMonitor<MIInfo>(getExecutor(), rm));
		} else {
			rm.done();
		}
	}

	@Execute
	public void stepSetPrintPythonErrors(RequestMonitor rm) {
		getControl().setPrintPythonErrors(false, rm);
	}

	@Execute
	public void stepInitializeJTAGFinalLaunchSequence(RequestMonitor rm) {
		rm.done();
	}

	/**
	 * Completes at once; CDT's step looks up the JTAG device named in the launch configuration.
	 */
	@Execute
	public void stepRetrieveJTAGDevice(RequestMonitor rm) {
		rm.done();
	}
}
