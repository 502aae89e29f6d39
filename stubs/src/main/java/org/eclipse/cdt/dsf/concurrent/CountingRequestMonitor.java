/*
 * Stand-in for CDT's DSF counting request monitor (CDT is the host program): it completes once its
 * done() has been called as many times as the done count.
 */
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.Executor;

public class CountingRequestMonitor extends RequestMonitor {
	private int fDoneCount = -1;
	private int fCalls;

	public CountingRequestMonitor(Executor executor, RequestMonitor parentRequestMonitor) {
		super(executor, parentRequestMonitor);
	}

	public void setDoneCount(int count) {
		boolean complete;
		synchronized (this) {
			fDoneCount = count;
			complete = fCalls >= count;
		}
		if (complete) {
			super.done();
		}
	}

	@Override
	public void done() {
		boolean complete;
		synchronized (this) {
			fCalls++;
			complete = fDoneCount >= 0 && fCalls == fDoneCount;
		}
		if (complete) {
			super.done();
		}
	}
}
