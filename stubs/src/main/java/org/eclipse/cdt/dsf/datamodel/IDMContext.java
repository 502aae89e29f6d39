/* Stand-in for CDT's DSF data model context (CDT is the host program). */
package org.eclipse.cdt.dsf.datamodel;

public interface IDMContext {
	String getSessionId();
}
