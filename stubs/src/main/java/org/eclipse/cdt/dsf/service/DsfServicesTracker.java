/* Stand-in for CDT's DSF services tracker (CDT is the host program): finds a service of a session by type. */
package org.eclipse.cdt.dsf.service;

import org.osgi.framework.BundleContext;

public class DsfServicesTracker {
	private final String fSessionId;

	public DsfServicesTracker(BundleContext context, String sessionId) {
		fSessionId = sessionId;
	}

	public <V> V getService(Class<V> serviceClass) {
		DsfSession session = DsfSession.getSession(fSessionId);
		if (session != null) {
			for (Object service : session.fServices) {
				if (serviceClass.isInstance(service)) {
					return serviceClass.cast(service);
				}
			}
		}
		return null;
	}

	/** The stand-in holds no service references, so there is nothing to release. */
	public void dispose() {
	}
}
