package com.pridefen.debug.gdbjtag.ppc.tests;

import static org.junit.Assert.assertEquals;

import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.osgi.framework.Bundle;

public class BundlesTest {

	@Test
	public void theThreeBundlesStartInTheWorkbench() throws Exception {
		for (String name : new String[] { "com.pridefen.debug.gdbjtag.ppc", "com.ralvelor.s32ds.cle.spt.core",
				"com.ralvelor.s32ds.cle.spt.model" }) {
			Bundle bundle = Platform.getBundle(name);
			bundle.start();
			assertEquals(name, Bundle.ACTIVE, bundle.getState());
		}
	}
}
