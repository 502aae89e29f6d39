/* Stand-in for CDT's DSF sequence (CDT is the host program): steps run on the executor and end in one request monitor. */
package org.eclipse.cdt.dsf.concurrent;

public abstract class Sequence implements Runnable {
	private final DsfExecutor fExecutor;
	private final RequestMonitor fRequestMonitor;

	public Sequence(DsfExecutor executor, RequestMonitor rm) {
		fExecutor = executor;
		fRequestMonitor = rm;
	}

	public DsfExecutor getExecutor() {
		return fExecutor;
	}

	public RequestMonitor getRequestMonitor() {
		return fRequestMonitor;
	}
}
