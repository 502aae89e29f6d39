/* Stand-in for CDT's MI processes service type (CDT is the host program). */
package org.eclipse.cdt.dsf.mi.service;

public interface IMIProcesses {
}
