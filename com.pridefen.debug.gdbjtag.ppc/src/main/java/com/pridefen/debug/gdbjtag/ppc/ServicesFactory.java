/*
 * Supplies the DSF services the GDB launch builds its session from. Each factory call makes a new
 * service, and each of the two anonymous subclasses overrides one method, leaving the rest to the
 * host's defaults.
 */
package com.pridefen.debug.gdbjtag.ppc;

import com.pridefen.debug.gdbjtag.ppc.ui.TabDebugger;

import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IContainerDMContext;
import org.eclipse.cdt.dsf.gdb.service.GDBBackend;
import org.eclipse.cdt.dsf.gdb.service.GDBProcesses;
import org.eclipse.cdt.dsf.gdb.service.GdbDebugServicesFactory;
import org.eclipse.cdt.dsf.gdb.service.IGDBBackend;
import org.eclipse.cdt.dsf.gdb.service.IGDBProcesses;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Creates this plug-in's control, the backend that runs the configured GDB client, and the
 * processes service whose restart runs RestartProcessSequence.
 */
public class ServicesFactory extends GdbDebugServicesFactory {

	@Override
	protected IGDBControl createCommandControl(DsfSession session, ILaunchConfiguration config) {
		// The control is Control_7_4, with a fresh MI command factory for each control.
		return new Control_7_4(session, config, new CommandFactory());
	}

	@Override
	protected IGDBBackend createBackendGDBService(DsfSession session, final ILaunchConfiguration lc) {
		// lc is final so this anonymous backend can read it later, when the host asks for the GDB
		// command line, rather than now.
		return new GDBBackend(session, lc) {
			@Override
			protected String[] getGDBCommandLineArray() {
				return TabDebugger.getGdbClientCommandLineArray(lc);
			}
		};
	}

	@Override
	protected IGDBProcesses createProcessesService(DsfSession session) {
		return new GDBProcesses(session) {
			@Override
			protected Sequence getStartOrRestartProcessSequence(DsfExecutor executor, IContainerDMContext containerDmc,
					Map<String, Object> attributes, boolean restart, DataRequestMonitor<IContainerDMContext> rm) {
				// The restart flag passes through, so one sequence class serves both a first start
				// and a restart.
				return new RestartProcessSequence(executor, containerDmc, attributes, restart, rm);
			}
		};
	}
}
