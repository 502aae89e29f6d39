/* Stand-in for CDT's DSF service base (CDT is the host program): a service registers itself with its session. */
package org.eclipse.cdt.dsf.service;

import org.eclipse.cdt.dsf.concurrent.DsfExecutor;

public abstract class AbstractDsfService {
	private final DsfSession fSession;

	public AbstractDsfService(DsfSession session) {
		fSession = session;
		session.fServices.add(this);
	}

	public DsfSession getSession() {
		return fSession;
	}

	public DsfExecutor getExecutor() {
		return fSession.getExecutor();
	}
}
