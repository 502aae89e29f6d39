/* Stand-in for CDT's MI command factory (CDT is the host program). */
package org.eclipse.cdt.dsf.mi.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.MICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;

public class CommandFactory {
	public MICommand<MIInfo> createMIGDBSetPythonPrintStack(IDMContext ctx, String option) {
		return new MICommand<MIInfo>(ctx, "-gdb-set", "python", "print-stack", option);
	}
}
