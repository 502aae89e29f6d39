/*
 * Adds to the inherited GDB control service a setting for how GDB reports Python errors; the
 * constructor only forwards its arguments.
 */
package com.pridefen.debug.gdbjtag.ppc;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

public class Control_7_4 extends Control_7_2 {

  public Control_7_4(DsfSession session,
      ILaunchConfiguration launchConfiguration,
      CommandFactory factory) {
    super(session, launchConfiguration, factory);
  }
  public void setPrintPythonErrors(boolean printPythonErrors, RequestMonitor rm) {
    // True maps to "full" and false to "none"; the command is queued rather than run at once, and
    // rm learns its success or failure.
    String opt = printPythonErrors ? "full" : "none"; //$NON-NLS-1$ //$NON-NLS-2$
    queueCommand(
      getCommandFactory().createMIGDBSetPythonPrintStack(getContext(), opt),
      new DataRequestMonitor<MIInfo>(getExecutor(), rm));
  }
}
