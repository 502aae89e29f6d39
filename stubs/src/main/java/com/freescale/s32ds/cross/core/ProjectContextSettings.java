/* Stand-in for the host IDE's project context settings: the project's context attributes, kept in its settings. */
package com.freescale.s32ds.cross.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;

public class ProjectContextSettings {
	private final IProject project;

	public ProjectContextSettings(IProject project) {
		this.project = project;
	}

	public String getAttributeByKey(String key) {
		return new ProjectScope(project).getNode("com.freescale.s32ds.cross.core").get(key, "");
	}
}
