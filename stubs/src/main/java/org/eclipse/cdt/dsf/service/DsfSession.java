/* Stand-in for CDT's DSF session (CDT is the host program): an id, an executor and the session's services. */
package org.eclipse.cdt.dsf.service;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.cdt.dsf.concurrent.DsfExecutor;

public class DsfSession {
	private static final Map<String, DsfSession> SESSIONS = new ConcurrentHashMap<>();
	private static int fNextId;

	private final String fId;
	private final DsfExecutor fExecutor;
	final List<Object> fServices = new CopyOnWriteArrayList<>();

	private DsfSession(String id, DsfExecutor executor) {
		fId = id;
		fExecutor = executor;
	}

	/**
	 * ownerId is ignored in this stub, unlike CDT's DsfSession, which keeps it as the session's
	 * owner id.
	 */
	public static synchronized DsfSession startSession(DsfExecutor executor, String ownerId) {
		DsfSession session = new DsfSession(Integer.toString(fNextId++), executor);
		SESSIONS.put(session.getId(), session);
		return session;
	}

	public static void endSession(DsfSession session) {
		SESSIONS.remove(session.getId());
		session.fExecutor.shutdown();
	}

	public static DsfSession[] getActiveSessions() {
		return SESSIONS.values().toArray(new DsfSession[0]);
	}

	public static DsfSession getSession(String sessionId) {
		return SESSIONS.get(sessionId);
	}

	public String getId() {
		return fId;
	}

	public DsfExecutor getExecutor() {
		return fExecutor;
	}
}
