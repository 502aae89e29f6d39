/*
 * Stand-in for CDT's Restart command of the Debug view (CDT is the host program): restarts the DSF
 * session of the selected launch, or of the launch of the selected process, through its GDB
 * processes service, with the launch configuration's attributes. A failure goes to the log.
 */
package org.eclipse.cdt.dsf.gdb.internal.ui.commands;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IContainerDMContext;
import org.eclipse.cdt.dsf.gdb.internal.GdbPlugin;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunchDelegate;
import org.eclipse.cdt.dsf.gdb.service.IGDBProcesses;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISources;
import org.eclipse.ui.handlers.HandlerUtil;

public class RestartHandler extends AbstractHandler {

	/** The selected launch, or the launch of the selected process, or null. */
	private static ILaunch launch(Object selection) {
		Object element = selection instanceof IStructuredSelection
				? ((IStructuredSelection) selection).getFirstElement() : null;
		if (element instanceof IProcess) {
			return ((IProcess) element).getLaunch();
		}
		return element instanceof ILaunch ? (ILaunch) element : null;
	}

	/** The running DSF-GDB session of the launch, or null. */
	private static DsfSession session(ILaunch launch) {
		String id = launch == null || launch.isTerminated() ? null
				: launch.getAttribute(GdbLaunchDelegate.SESSION_ID);
		return id == null ? null : DsfSession.getSession(id);
	}

	@Override
	public void setEnabled(Object evaluationContext) {
		Object selection = HandlerUtil.getVariable(evaluationContext, ISources.ACTIVE_CURRENT_SELECTION_NAME);
		setBaseEnabled(session(launch(selection)) != null);
	}

	@Override
	public Object execute(ExecutionEvent event) {
		ILaunch launch = launch(HandlerUtil.getCurrentSelection(event));
		DsfSession session = session(launch);
		if (session == null) {
			return null;
		}
		IGDBProcesses processes = new DsfServicesTracker(GdbPlugin.getBundleContext(), session.getId())
				.getService(IGDBProcesses.class);
		IContainerDMContext container = session::getId;
		try {
			processes.restart(container, launch.getLaunchConfiguration().getAttributes(),
					new DataRequestMonitor<IContainerDMContext>(session.getExecutor(), null) {
						@Override
						protected void handleFailure() {
							ILog.of(RestartHandler.class).log(getStatus());
						}
					});
		} catch (CoreException e) {
			ILog.of(RestartHandler.class).log(e.getStatus());
		}
		return null;
	}
}
