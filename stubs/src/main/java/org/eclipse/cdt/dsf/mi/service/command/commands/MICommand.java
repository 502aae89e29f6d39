/* Stand-in for CDT's MI command (CDT is the host program): an operation and its parameters, as MI text. */
package org.eclipse.cdt.dsf.mi.service.command.commands;

import org.eclipse.cdt.dsf.datamodel.IDMContext;

public class MICommand<V> {
	private final IDMContext fContext;
	private final String fOperation;
	private final String[] fParameters;

	public MICommand(IDMContext context, String operation, String... parameters) {
		fContext = context;
		fOperation = operation;
		fParameters = parameters;
	}

	public IDMContext getContext() {
		return fContext;
	}

	public String constructCommand() {
		return fParameters.length == 0 ? fOperation : fOperation + " " + String.join(" ", fParameters);
	}
}
