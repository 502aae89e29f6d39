/*
 * Launches a debug session. When USE_EXTERNAL_SERVER is true, it composes the GDB server command
 * line through TabDebugger, checks the error state that composing leaves, and starts the server as
 * a process of the launch. It then hands over to the superclass launch, which starts GDB with the
 * services from ServicesFactory. Each failure is thrown as a CoreException with an error status
 * under the plug-in prefix, before GDB is started.
 */
package com.pridefen.debug.gdbjtag.ppc;

import com.pridefen.debug.gdbjtag.ppc.ui.AdvancedProgrammingDialog;
import com.pridefen.debug.gdbjtag.ppc.ui.TabDebugger;

import java.io.IOException;

import org.eclipse.cdt.dsf.gdb.launching.GdbLaunchDelegate;
import org.eclipse.cdt.dsf.gdb.service.GdbDebugServicesFactory;
import org.eclipse.cdt.utils.spawner.ProcessFactory;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Starts the GDB server when it runs locally, then lets the host start GDB with this plug-in's
 * services.
 */
public class LaunchConfigurationDelegate extends GdbLaunchDelegate {

	@Override
	protected GdbDebugServicesFactory newServiceFactory(ILaunchConfiguration config, String version) {
		// The GDB version is ignored; every version gets the same factory.
		return new ServicesFactory();
	}

	@Override
	public void launch(ILaunchConfiguration config, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException {
		if (config.getAttribute(ConfigurationAttributes.USE_EXTERNAL_SERVER,
				ConfigurationAttributes.USE_EXTERNAL_SERVER_DEFAULT)) {
			// Composing the command line writes the server's config file and sets the error flags
			// read below.
			String[] serverCommandLine = TabDebugger.getGdbServerCommandLineArray(config);
			if (serverCommandLine == null) {
				throw error("Cannot compose the GDB server command line", null);
			}
			// Only the value 1 stops the launch here.
			if (TabDebugger.getCorbaError() == 1) {
				throw error("Cannot get the debug server identifier", null);
			}
			if (AdvancedProgrammingDialog.getInitScriptPath() && !AdvancedProgrammingDialog.getMacPathExist()) {
				throw error("The initialization script does not exist", null);
			}
			try {
				// Started before super.launch so the server already runs when GDB starts; the
				// joined command line labels the process in the launch.
				DebugPlugin.newProcess(launch, ProcessFactory.getFactory().exec(serverCommandLine),
						Utils.join(serverCommandLine, " "));
			} catch (IOException e) {
				throw error("Cannot start the GDB server", e);
			}
		}
		super.launch(config, mode, launch, monitor);
	}

	private static CoreException error(String message, Throwable cause) {
		return new CoreException(new Status(IStatus.ERROR, ConfigurationAttributes.PREFIX, message, cause));
	}
}
