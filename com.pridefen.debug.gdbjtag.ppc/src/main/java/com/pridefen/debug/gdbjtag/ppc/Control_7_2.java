/*
 * Swaps the host's GDB control initialization for FinalLaunchSequence, built from this service's
 * session and the launch attributes.
 */
package com.pridefen.debug.gdbjtag.ppc;

import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.gdb.service.command.GDBControl;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * GDB control service; the host asks it for the sequence that prepares the target.
 */
public class Control_7_2 extends GDBControl {

	public Control_7_2(DsfSession session, ILaunchConfiguration launchConfiguration, CommandFactory factory) {
		super(session, launchConfiguration, factory);
	}

	@Override
	public Sequence getCompleteInitializationSequence(Map<String, Object> attributes, RequestMonitorWithProgress rm) {
		// A new sequence on each call; its progress and result go to rm, and the attributes are
		// handed over as given.
		return new FinalLaunchSequence(getSession(), attributes, rm);
	}
}
