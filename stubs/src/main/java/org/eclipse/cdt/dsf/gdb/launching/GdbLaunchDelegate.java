/*
 * Stand-in for CDT's DSF-GDB launch delegate (CDT is the host program): builds a session and its
 * services through the plug-in's factory, starts GDB, then runs the control's complete
 * initialization sequence; an error status fails the launch. The launch keeps its session's id, for
 * the Debug view's Restart command.
 */
package org.eclipse.cdt.dsf.gdb.launching;

import java.util.concurrent.CountDownLatch;

import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.gdb.service.GDBBackend;
import org.eclipse.cdt.dsf.gdb.service.GdbDebugServicesFactory;
import org.eclipse.cdt.dsf.gdb.service.IGDBBackend;
import org.eclipse.cdt.dsf.gdb.service.IGDBProcesses;
import org.eclipse.cdt.dsf.gdb.service.command.GDBControl;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;

public abstract class GdbLaunchDelegate implements ILaunchConfigurationDelegate {
	/** The launch attribute that holds the id of the launch's DSF session. */
	public static final String SESSION_ID = "org.eclipse.cdt.dsf.gdb.sessionId";

	protected abstract GdbDebugServicesFactory newServiceFactory(ILaunchConfiguration config, String version);

	@Override
	public void launch(ILaunchConfiguration config, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException {
		DsfExecutor executor = new DsfExecutor();
		DsfSession session = DsfSession.startSession(executor, "org.eclipse.cdt.dsf.gdb");
		launch.setAttribute(SESSION_ID, session.getId());
		GdbDebugServicesFactory factory = newServiceFactory(config, "7.4");
		GDBBackend backend = (GDBBackend) factory.createService(IGDBBackend.class, session, config);
		GDBControl control = (GDBControl) factory.createService(IGDBControl.class, session, config);
		factory.createService(IGDBProcesses.class, session);
		backend.startGDB(launch);

		CountDownLatch latch = new CountDownLatch(1);
		RequestMonitorWithProgress rm = new RequestMonitorWithProgress(executor, monitor) {
			@Override
			protected void handleCompleted() {
				latch.countDown();
			}
		};
		executor.execute(control.getCompleteInitializationSequence(config.getAttributes(), rm));
		try {
			latch.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (!rm.isSuccess()) {
			try {
				launch.terminate();
			} catch (DebugException e) {
				// the launch fails with the sequence's status below
			}
			DsfSession.endSession(session);
			throw new CoreException(rm.getStatus());
		}
	}
}
