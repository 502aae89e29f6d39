/*
 * Command handler whose execute only prints the incoming event to standard output and returns
 * null.
 */
package com.pridefen.debug.gdbjtag.ppc.ui;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class ButtonResetHandler extends AbstractHandler {
	
	public Object execute(ExecutionEvent event) throws ExecutionException {
		System.out.println("ButtonResetHandler.execute("+event+")");
		
		return null;
	}

}
