/* Stand-in for CDT's DSF run control service type (CDT is the host program). */
package org.eclipse.cdt.dsf.debug.service;

import org.eclipse.cdt.dsf.datamodel.IDMContext;

public interface IRunControl {
	interface IContainerDMContext extends IDMContext {
	}
}
