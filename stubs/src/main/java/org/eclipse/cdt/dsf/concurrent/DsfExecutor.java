/*
 * Stand-in for CDT's DSF executor (CDT is the host program): one thread that runs the session's
 * work in order; an exception thrown by a task is logged.
 */
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.ILog;

public class DsfExecutor extends ThreadPoolExecutor {
	public DsfExecutor() {
		super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	}

	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		if (t != null) {
			ILog.of(DsfExecutor.class).error("Uncaught exception in DSF executor thread", t);
		}
	}
}
