/*
 * Stand-in for CDT's core model (CDT is the host program): an open project's description, whose
 * active build configuration is named by the project setting "activeConfiguration" (default Debug).
 */
package org.eclipse.cdt.core.model;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;

public class CoreModel {
	private static final CoreModel INSTANCE = new CoreModel();

	public static CoreModel getDefault() {
		return INSTANCE;
	}

	public ICProjectDescription getProjectDescription(IProject project, boolean write) {
		if (!project.isOpen()) {
			return null;
		}
		return new ICProjectDescription() {
			@Override
			public IProject getProject() {
				return project;
			}

			@Override
			public ICConfigurationDescription getActiveConfiguration() {
				ICProjectDescription description = this;
				String name = new ProjectScope(project).getNode("org.eclipse.cdt.core").get("activeConfiguration", "Debug");
				return new ICConfigurationDescription() {
					@Override
					public String getName() {
						return name;
					}

					@Override
					public ICProjectDescription getProjectDescription() {
						return description;
					}
				};
			}
		};
	}
}
