/* Stand-in for CDT's source path computer (CDT is the host program): the launch's project, else the workspace. */
package org.eclipse.cdt.debug.internal.core.sourcelookup;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.sourcelookup.ISourceContainer;
import org.eclipse.debug.core.sourcelookup.ISourcePathComputerDelegate;
import org.eclipse.debug.core.sourcelookup.containers.ProjectSourceContainer;
import org.eclipse.debug.core.sourcelookup.containers.WorkspaceSourceContainer;

public class CSourcePathComputerDelegate implements ISourcePathComputerDelegate {
	@Override
	public ISourceContainer[] computeSourceContainers(ILaunchConfiguration configuration, IProgressMonitor monitor)
			throws CoreException {
		// Only the named open project, with its subfolders, else the whole workspace; CDT's
		// computer also adds the common source lookup containers.
		String name = configuration.getAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", "");
		IProject project = name.isEmpty() ? null : ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (project != null && project.isOpen()) {
			return new ISourceContainer[] { new ProjectSourceContainer(project, true) };
		}
		return new ISourceContainer[] { new WorkspaceSourceContainer() };
	}
}
