/* Stand-in for CDT's project description type (CDT is the host program). */
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.resources.IProject;

public interface ICProjectDescription {
	IProject getProject();

	ICConfigurationDescription getActiveConfiguration();
}
