/*
 * Stand-in for CDT's GDB control service (CDT is the host program): each queued command is written
 * as one line of text to the GDB process that the backend started, then its request monitor
 * completes. The plug-in's control hands the host its complete initialization sequence.
 */
package org.eclipse.cdt.dsf.gdb.service.command;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.gdb.internal.GdbPlugin;
import org.eclipse.cdt.dsf.gdb.service.IGDBBackend;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.mi.service.command.commands.MICommand;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;

public abstract class GDBControl extends AbstractDsfService implements IGDBControl {
	private final CommandFactory fCommandFactory;
	private final IDMContext fContext;

	public GDBControl(DsfSession session, ILaunchConfiguration config, CommandFactory factory) {
		super(session);
		fCommandFactory = factory;
		fContext = session::getId;
	}

	public abstract Sequence getCompleteInitializationSequence(Map<String, Object> attributes,
			RequestMonitorWithProgress rm);

	@Override
	public IDMContext getContext() {
		return fContext;
	}

	@Override
	public CommandFactory getCommandFactory() {
		return fCommandFactory;
	}

	@Override
	public <V> void queueCommand(MICommand<V> command, DataRequestMonitor<V> rm) {
		IGDBBackend backend = new DsfServicesTracker(GdbPlugin.getBundleContext(), getSession().getId())
				.getService(IGDBBackend.class);
		try {
			OutputStream in = backend.getProcess().getOutputStream();
			in.write((command.constructCommand() + "\n").getBytes(StandardCharsets.UTF_8));
			in.flush();
			rm.done();
		} catch (IOException e) {
			rm.done(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", "Cannot send command to GDB", e));
		}
	}

	/** GDB before 7.4 has no python print-stack setting, so there is nothing to send. */
	@Override
	public void setPrintPythonErrors(boolean printPythonErrors, RequestMonitor rm) {
		rm.done();
	}
}
