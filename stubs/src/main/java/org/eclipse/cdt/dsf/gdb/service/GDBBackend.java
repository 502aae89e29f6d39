/*
 * Stand-in for CDT's GDB backend service (CDT is the host program): starts the GDB client from its
 * command line as a process of the launch, and gives the program path of the launch configuration.
 */
package org.eclipse.cdt.dsf.gdb.service;

import java.io.IOException;

import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.utils.spawner.ProcessFactory;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

public abstract class GDBBackend extends AbstractDsfService implements IGDBBackend {
	private final ILaunchConfiguration fLaunchConfiguration;
	private Process fProcess;

	public GDBBackend(DsfSession session, ILaunchConfiguration lc) {
		super(session);
		fLaunchConfiguration = lc;
	}

	/**
	 * Abstract here; CDT's backend builds the GDB command line itself from the debugger path in
	 * the launch configuration.
	 */
	protected abstract String[] getGDBCommandLineArray();

	public void startGDB(ILaunch launch) throws CoreException {
		String[] commandLine = getGDBCommandLineArray();
		if (commandLine == null) {
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", "No GDB command line"));
		}
		try {
			fProcess = ProcessFactory.getFactory().exec(commandLine);
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", "Cannot start GDB", e));
		}
		DebugPlugin.newProcess(launch, fProcess, String.join(" ", commandLine));
	}

	@Override
	public Process getProcess() {
		return fProcess;
	}

	@Override
	public IPath getProgramPath() {
		try {
			String program = fLaunchConfiguration.getAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", "");
			if (program.isEmpty()) {
				return null;
			}
			IPath path = new Path(program);
			String project = fLaunchConfiguration.getAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", "");
			if (!path.isAbsolute() && !project.isEmpty()) {
				path = ResourcesPlugin.getWorkspace().getRoot().getProject(project).getLocation().append(path);
			}
			return path;
		} catch (CoreException e) {
			return null;
		}
	}
}
