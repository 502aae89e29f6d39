/* Stand-in for CDT's build configuration type (CDT is the host program). */
package org.eclipse.cdt.core.settings.model;

public interface ICConfigurationDescription {
	String getName();

	ICProjectDescription getProjectDescription();
}
