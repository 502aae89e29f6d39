/*
 * Restarts a debug target in a GDB session by running a two-step reflection sequence. The first
 * step looks up the GDB control, command factory and process services for the container's session.
 * The second step builds a list of CLI commands from the launch attributes and sends them to GDB
 * joined into one command. The first step must run before the second, because the second uses the
 * command control it stores. Either step can set an error status on the request monitor instead of
 * finishing normally.
 */
package com.pridefen.debug.gdbjtag.ppc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.debug.core.CDebugUtils;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.ReflectionSequence;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.gdb.internal.GdbPlugin;
import org.eclipse.cdt.dsf.gdb.service.IGDBProcesses;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.IMICommandControl;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class RestartProcessSequence extends ReflectionSequence {
	
	/**
	 * The service fields stay null until stepInitializeBaseSequence fills them from the session's
	 * service tracker.
	 */
	private IGDBControl fCommandControl;
	private CommandFactory fCommandFactory;
	private IGDBProcesses fProcService;
	private DsfServicesTracker fTracker;
	private IRunControl.IContainerDMContext fContainerDmc;

	protected IRunControl.IContainerDMContext getContainerContext() {
		return fContainerDmc;
	}
	
	/**
	 * Launch attributes read by stepRestartCommands. The constructor replaces a null map with an
	 * empty one, so every lookup there falls back to its default.
	 */
	private final Map<String, Object> fAttributes;

	public RestartProcessSequence(DsfExecutor executor, IRunControl.IContainerDMContext containerDmc,
			Map<String, Object> attributes, boolean restart,
			DataRequestMonitor<IRunControl.IContainerDMContext> rm) {

		super(executor, rm);

		assert executor != null;
		assert containerDmc != null;

		if (attributes == null) {
			attributes = new HashMap<String, Object>();
		}

		fContainerDmc = containerDmc;
		fAttributes = attributes;
	}

	/**
	 * Joins the commands with line feeds and queues them as a single CLI command, so GDB receives
	 * them in list order. The caller's rm finishes through the wrapping monitor once GDB replies.
	 * An empty list finishes rm at once without contacting GDB.
	 */
	private void queueCommands(List<String> commands, RequestMonitor rm) {
		if (!commands.isEmpty()) {
			fCommandControl.queueCommand(new CLICommand(
					fCommandControl.getContext(), Utils
							.composeCommandWithLf(commands)),
					new DataRequestMonitor(getExecutor(), rm));
		} else {
			rm.done();
		}
	}

	@Override
	protected String[] getExecutionOrder(String group) {
		// Step names must match the @Execute method names exactly, and they run in the order
		// listed. Other groups have no steps.
		if (GROUP_TOP_LEVEL.equals(group)) {
			return new String[] { "stepInitializeBaseSequence",
					"stepRestartCommands" };
		}
		return null;
	}

	@Execute
	public void stepInitializeBaseSequence(final RequestMonitor rm) {
		fTracker = new DsfServicesTracker(GdbPlugin.getBundleContext(),
				fContainerDmc.getSessionId());

		fCommandControl = fTracker.getService(IGDBControl.class);
		fCommandFactory = fTracker.getService(IMICommandControl.class).getCommandFactory();
		fProcService = fTracker.getService(IGDBProcesses.class);
		// The services are kept in the fields, so the tracker is not needed after this step.
		fTracker.dispose();
		
		// A missing service fails the sequence with code 10005 before any command is built.
		if (fCommandControl == null || fCommandFactory == null || fProcService == null) {
			rm.setStatus(new Status(IStatus.ERROR,
					ConfigurationAttributes.PREFIX, 10005, "Cannot obtain service", null));
			rm.done();
		} else {
			rm.done();
		}
		
	}

	@Execute
	public void stepRestartCommands(RequestMonitor rm) {
		List<String> commandsList = new ArrayList<String>();

		// When attaching to a running target, the reset and extra run commands are skipped. For
		// example, with ATTACH_TO_RUNNING true, the list holds at most the tbreak and continue
		// commands.
		boolean noReset = CDebugUtils
				.getAttribute(
						fAttributes,
						ConfigurationAttributes.ATTACH_TO_RUNNING,
						ConfigurationAttributes.ATTACH_TO_RUNNING_DEFAULT);

		if (!noReset) {
			// Reset the target, then apply the user's extra run commands
			commandsList.add(ConfigurationAttributes.RESET_COMMAND);
			commandsList.add(ConfigurationAttributes.NOBR_COMMAND);
			commandsList.add(ConfigurationAttributes.FLUSH_REGISTERS_COMMAND);
	
			String otherCmds = CDebugUtils
					.getAttribute(
							fAttributes,
							ConfigurationAttributes.OTHER_RUN_COMMANDS,
							ConfigurationAttributes.OTHER_RUN_COMMANDS_DEFAULT).trim();
			try {
				// A failure while splitting the extra commands ends the restart with an error,
				// before any command is sent.
				Utils.addMultiLine(otherCmds, commandsList);
			} catch (CoreException e) {
				e.printStackTrace();
				rm.setStatus(new Status(IStatus.ERROR,
						ConfigurationAttributes.PREFIX, 10005, "Cannot run other run commands", e));
				rm.done();
				return;
			}
		}
		
		// The temporary breakpoint is added after the reset and extra commands. For example, a
		// stopAt of "main" adds "tbreak main".
		if (CDebugUtils.getAttribute(fAttributes,
				"org.eclipse.cdt.debug.gdbjtag.core.setStopAt",
				false)) {
			String stopAt = CDebugUtils.getAttribute(
					fAttributes,
					"org.eclipse.cdt.debug.gdbjtag.core.stopAt",
					"");
			commandsList.add("tbreak " + stopAt);
		}
		// The continue command is added last, so execution resumes only after every earlier
		// command in the list.
		if (CDebugUtils
				.getAttribute(
						fAttributes,
						ConfigurationAttributes.DO_CONTINUE,
						ConfigurationAttributes.DO_CONTINUE_DEFAULT)) {
			commandsList.add(ConfigurationAttributes.DO_CONTINUE_COMMAND);
		}

		// queueCommands is responsible for finishing rm on both its paths.
		queueCommands(commandsList, rm);

	}
}
