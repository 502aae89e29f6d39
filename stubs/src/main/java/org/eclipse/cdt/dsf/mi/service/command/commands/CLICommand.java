/* Stand-in for CDT's CLI command (CDT is the host program): the text goes to GDB as it is. */
package org.eclipse.cdt.dsf.mi.service.command.commands;

import org.eclipse.cdt.dsf.datamodel.IDMContext;

public class CLICommand<V> extends MICommand<V> {
	public CLICommand(IDMContext context, String operation) {
		super(context, operation);
	}
}
