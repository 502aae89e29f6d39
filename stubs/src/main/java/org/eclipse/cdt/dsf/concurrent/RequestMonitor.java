/*
 * Stand-in for CDT's DSF request monitor (CDT is the host program). It completes once: done() runs
 * handleCompleted() on the executor, which hands a success or the status on to the parent. A second
 * done() throws IllegalStateException.
 */
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.Executor;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class RequestMonitor {
	private final Executor fExecutor;
	private final RequestMonitor fParent;
	private IStatus fStatus = Status.OK_STATUS;
	private boolean fDone;

	public RequestMonitor(Executor executor, RequestMonitor parentRequestMonitor) {
		fExecutor = executor;
		fParent = parentRequestMonitor;
	}

	public synchronized void setStatus(IStatus status) {
		fStatus = status;
	}

	public synchronized IStatus getStatus() {
		return fStatus;
	}

	public boolean isSuccess() {
		return getStatus().isOK();
	}

	public synchronized boolean isDone() {
		return fDone;
	}

	public void done(IStatus status) {
		setStatus(status);
		done();
	}

	public void done() {
		synchronized (this) {
			if (fDone) {
				throw new IllegalStateException("RequestMonitor: " + this + ", done() method called more than once");
			}
			fDone = true;
		}
		if (fExecutor == null) {
			handleCompleted();
		} else {
			fExecutor.execute(this::handleCompleted);
		}
	}

	protected void handleCompleted() {
		if (isSuccess()) {
			handleSuccess();
		} else {
			handleFailure();
		}
	}

	protected void handleSuccess() {
		if (fParent != null) {
			fParent.done();
		}
	}

	protected void handleFailure() {
		if (fParent != null) {
			fParent.done(getStatus());
		}
	}
}
