/*
 * Starts each named bundle in the running workbench and expects it to be ACTIVE. It then runs the
 * reset command through the handler service and checks, from what the handler prints to standard
 * output, that the handler was reached.
 */
package com.pridefen.debug.gdbjtag.ppc.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.Test;
import org.osgi.framework.Bundle;

public class BundlesTest {

	@Test
	public void theThreeBundlesStartInTheWorkbench() throws Exception {
		for (String name : new String[] { "com.pridefen.debug.gdbjtag.ppc", "com.ralvelor.s32ds.cle.spt.core",
				"com.ralvelor.s32ds.cle.spt.model" }) {
			Bundle bundle = Platform.getBundle(name);
			// Platform.getBundle gives null for a bundle that is not installed, so a missing
			// bundle fails here with a NullPointerException.
			bundle.start();
			assertEquals(name, Bundle.ACTIVE, bundle.getState());
		}
	}

	@Test
	public void resetCommandRunsItsHandler() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output goes to an autoflushing buffer and is restored in the finally block even when the
		// command throws, so later tests print normally.
		System.setOut(new PrintStream(printed, true));
		try {
			PlatformUI.getWorkbench().getService(IHandlerService.class)
					.executeCommand("com.pridefen.debug.gdbjtag.ppc.reset", null);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().startsWith("ButtonResetHandler.execute(ExecutionEvent("));
	}
}
