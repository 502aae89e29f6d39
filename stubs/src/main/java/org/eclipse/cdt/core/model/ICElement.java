/* Stand-in for CDT's C model element type (CDT is the host program). */
package org.eclipse.cdt.core.model;

public interface ICElement {
	ICProject getCProject();
}
