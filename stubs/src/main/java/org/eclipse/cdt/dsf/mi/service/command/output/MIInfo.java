/* Stand-in for CDT's MI result type (CDT is the host program). */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIInfo {
}
