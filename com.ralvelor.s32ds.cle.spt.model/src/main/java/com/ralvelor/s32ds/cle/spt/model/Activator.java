package com.ralvelor.s32ds.cle.spt.model;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends Plugin {

	public static void logError(String message) {
		ILog.of(Activator.class).log(Status.error(message));
	}
}
