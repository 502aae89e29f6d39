/* Stand-in for CDT's DSF executor (CDT is the host program): one thread that runs the session's work in order. */
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DsfExecutor extends ThreadPoolExecutor {
	public DsfExecutor() {
		super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	}
}
