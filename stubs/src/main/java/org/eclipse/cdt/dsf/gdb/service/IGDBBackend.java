/* Stand-in for CDT's GDB backend service type (CDT is the host program). */
package org.eclipse.cdt.dsf.gdb.service;

import org.eclipse.core.runtime.IPath;

public interface IGDBBackend {
	IPath getProgramPath();

	Process getProcess();
}
