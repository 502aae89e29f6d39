/* Stand-in for CDT's MI command control type (CDT is the host program). */
package org.eclipse.cdt.dsf.mi.service;

import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;

public interface IMICommandControl {
	CommandFactory getCommandFactory();
}
