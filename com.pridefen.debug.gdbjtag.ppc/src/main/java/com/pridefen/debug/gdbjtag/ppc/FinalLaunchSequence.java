/*
 * Runs the last phase of a GDB JTAG debug launch as a chain of asynchronous DSF steps on top of
 * the CDT JTAG final launch sequence. Each step reads launch configuration values from fAttributes
 * and turns them into GDB command strings. It sends them through queueCommands as one CLI command,
 * or it completes its RequestMonitor at once when there is nothing to send. The initialize steps
 * fill in the service fields and stepRetrieveJTAGDevice fills in fGdbJtagDevice. The connect, load
 * and stop steps dereference those fields, so they rely on those steps having run first. A step
 * that fails sets an ERROR status on its monitor and completes it without calling the base step.
 */
package com.pridefen.debug.gdbjtag.ppc;

import com.pridefen.debug.gdbjtag.ppc.ui.AdvancedProgrammingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.debug.core.CDebugUtils;
import org.eclipse.cdt.debug.gdbjtag.core.GDBJtagDSFFinalLaunchSequence;
import org.eclipse.cdt.debug.gdbjtag.core.Messages;
import org.eclipse.cdt.debug.gdbjtag.core.jtagdevice.GDBJtagDeviceContribution;
import org.eclipse.cdt.debug.gdbjtag.core.jtagdevice.GDBJtagDeviceContributionFactory;
import org.eclipse.cdt.debug.gdbjtag.core.jtagdevice.IGDBJtagDevice;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ReflectionSequence;
import org.eclipse.cdt.dsf.concurrent.ReflectionSequence.Execute;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitorWithProgress;
import org.eclipse.cdt.dsf.gdb.internal.GdbPlugin;
import org.eclipse.cdt.dsf.gdb.service.IGDBBackend;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.IMIProcesses;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.variables.VariablesPlugin;

public class FinalLaunchSequence extends GDBJtagDSFFinalLaunchSequence
{
    /**
     * Same map the constructor passes to super; getAttributes returns it, and the steps read every
     * launch setting from it.
     */
    private Map<String, Object> fAttributes;

    private DsfSession fSession;
    /**
     * A new tracker is created each time an initialize step runs, and the three service fields
     * below are looked up through it.
     */
    private DsfServicesTracker fTracker;
    private IGDBBackend fGDBBackend;
    private IGDBControl fCommandControl;
    private IMIProcesses fProcService;

    /**
     * Stays null until stepRetrieveJTAGDevice finds a matching device contribution; the connect,
     * load and stop steps call it without checking for null.
     */
    private IGDBJtagDevice fGdbJtagDevice;

    /**
     * Constructor 
     * 
     * @param session the session
     * @param attributes the attributes
     * @param rm the request monitor
     */
    public FinalLaunchSequence(DsfSession session, 
                               Map<String, Object> attributes,
                               RequestMonitorWithProgress rm) 
    {
        // The base sequence gets the same session and attributes; this class keeps its own copies
        // for its overriding steps.
        super(session, attributes, rm);
        fAttributes = attributes;
        fSession = session;
    }

    /**
     * Joins the command list with Utils.composeCommandWithLf and queues it as one CLI command, so
     * rm completes once for the whole batch; it needs fCommandControl to be set already.
     */
    private void queueCommands(List<String> commands, final RequestMonitor rm)
    {
        // An empty list sends nothing to GDB, and rm is completed right away with its current
        // status.
        if (!commands.isEmpty()) {
            CLICommand<MIInfo> cmd = new CLICommand<MIInfo>(fCommandControl.getContext(),
                                                            Utils.composeCommandWithLf(commands));
            // The DataRequestMonitor has rm as its parent, so when GDB answers, the command's
            // status (OK or error) is passed on to rm and rm is completed.
            fCommandControl.queueCommand(cmd, new DataRequestMonitor<MIInfo>(getExecutor(), rm));
        }
        else {
            rm.done();
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // Step initializeFinalLaunchSequence
    // /////////////////////////////////////////////////////////////////////////
    @Override
    @Execute
    public void stepInitializeFinalLaunchSequence(final RequestMonitor requestMonitor)
    {
        // initialize our service references ...
        fTracker = new DsfServicesTracker(GdbPlugin.getBundleContext(), fSession.getId());
        // Each lookup that fails sets an error and returns before super is called, so the base
        // initialize step never runs with a missing service.
        fGDBBackend = fTracker.getService(IGDBBackend.class);
        if (fGDBBackend == null) {
            requestMonitor.setStatus(new Status(IStatus.ERROR, "org.eclipse.cdt.debug.gdbjtag.core", -1,
                                                "Cannot obtain GDBBackend service", null)); //$NON-NLS-1$
            requestMonitor.done();
            return;
        }

        fCommandControl = fTracker.getService(IGDBControl.class);
        if (fCommandControl == null) {
            requestMonitor.setStatus(new Status(IStatus.ERROR, "org.eclipse.cdt.debug.gdbjtag.core", -1,
                                                "Cannot obtain control service", null)); //$NON-NLS-1$
            requestMonitor.done();
            return;
        }

        fProcService = fTracker.getService(IMIProcesses.class);
        if (fProcService == null) {
            requestMonitor.setStatus(new Status(IStatus.ERROR, "org.eclipse.cdt.debug.gdbjtag.core", -1,
                                                "Cannot obtain process service", null)); //$NON-NLS-1$
            requestMonitor.done();
            return;
        }

        /* start callback sequence */        
        super.stepInitializeFinalLaunchSequence(requestMonitor);
    }

    // /////////////////////////////////////////////////////////////////////////
    // Step initializeJTAGFinalLaunchSequence
    // /////////////////////////////////////////////////////////////////////////
    @Override
    @Execute
    public void stepInitializeJTAGFinalLaunchSequence(RequestMonitor rm)
    {
        // initialize our service references ...
        fTracker = new DsfServicesTracker(GdbPlugin.getBundleContext(), fSession.getId());
        // Repeats the service lookups of stepInitializeFinalLaunchSequence for the JTAG form of
        // the initialize step; rm.done(status) sets the status and completes rm in one call.
        fGDBBackend = fTracker.getService(IGDBBackend.class);
        if (fGDBBackend == null) {
            rm.done(new Status(IStatus.ERROR, "org.eclipse.cdt.debug.gdbjtag.core", -1,
                               "Cannot obtain GDBBackend service", null)); //$NON-NLS-1$
            return;
        }

        fCommandControl = fTracker.getService(IGDBControl.class);
        if (fCommandControl == null) {
            rm.done(new Status(IStatus.ERROR, "org.eclipse.cdt.debug.gdbjtag.core", -1,
                               "Cannot obtain control service", null)); //$NON-NLS-1$
            return;
        }

        fProcService = fTracker.getService(IMIProcesses.class);
        if (fProcService == null) {
            rm.done(new Status(IStatus.ERROR, "org.eclipse.cdt.debug.gdbjtag.core", -1,
                               "Cannot obtain process service", null)); //$NON-NLS-1$
            return;
        }

        /* start callback sequence */        
        super.stepInitializeJTAGFinalLaunchSequence(rm);
    }

    // /////////////////////////////////////////////////////////////////////////
    // Step connectToTarget
    // /////////////////////////////////////////////////////////////////////////
    @Execute
    public void stepConnectToTarget(final RequestMonitor rm)
    {
        List<String> commands = new ArrayList<String>();
        boolean isRemoteTarget;
        // getAttributes() and fAttributes refer to the same map, so mixing them in one step reads
        // the same values.
        isRemoteTarget = CDebugUtils.getAttribute(getAttributes(),
                "org.eclipse.cdt.debug.gdbjtag.core.useRemoteTarget",
                ConfigurationAttributes.USE_REMOTE_TARGET_DEFAULT);
        if (isRemoteTarget) {
            // When no address is configured, this literal text is what reaches doRemote.
            String ipAddress = CDebugUtils.getAttribute(fAttributes,
                                   "org.eclipse.cdt.debug.gdbjtag.core.ipAddress",
                                   "unspecified-ip-address");
            int portNum = CDebugUtils.getAttribute(fAttributes,
                    ConfigurationAttributes.ATTR_SERVER_PORT_NUMBER,
                    ConfigurationAttributes.ATTR_SERVER_PORT_NUMBER_DEFAULT);
            int coreNum = CDebugUtils.getAttribute(fAttributes,
                    ConfigurationAttributes.SELECTED_CORE_NUMBER,
                    ConfigurationAttributes.SELECTED_CORE_NUMBER_DEFAULT);
            // each core uses its own pair of ports
            portNum += (coreNum-1)*2;
            // With a configured port of 10000, core 1 keeps 10000 and core 3 gets 10000 + (3-1)*2
            // = 10004; the device appends its connect commands to the list.
            fGdbJtagDevice.doRemote(ipAddress, portNum, commands);
        }
        // For a non-remote target the list is still empty, so rm completes without any GDB
        // traffic.
        queueCommands(commands, rm);
    }

    // /////////////////////////////////////////////////////////////////////////
    // Step sourceGDBInitFile
    // /////////////////////////////////////////////////////////////////////////
    @Override
    @Execute
    public void stepSourceGDBInitFile(final RequestMonitor requestMonitor) {
        try {
            List<String> commandsList = new ArrayList<String>();
            String otherInits = CDebugUtils.getAttribute(fAttributes, 
                    ConfigurationAttributes.GDB_CLIENT_OTHER_COMMANDS,
                    ConfigurationAttributes.GDB_CLIENT_OTHER_COMMANDS_DEFAULT);
            // Expands launch variables in the user text; an undefined variable throws
            // CoreException, which the catch below reports as an error.
            otherInits = VariablesPlugin.getDefault().
                       getStringVariableManager().performStringSubstitution(otherInits);
            if (otherInits.length() > 0) {
                // Splits on LF or CRLF, then trims each line and drops blank ones, so "a\r\n
                // \r\nb" becomes the two commands "a" and "b".
                String[] commandsStr = otherInits.split("\\r?\\n"); //$NON-NLS-1$
                for (String str : commandsStr) {
                    str = str.trim();
                    if (str.length() > 0) {
                        commandsList.add(str);
                    }
                }
            }
            if (commandsList.size() > 0) {
                // The host's part of the step runs once these commands are done, and completes
                // requestMonitor.
                queueCommands(commandsList, new RequestMonitor(getExecutor(), requestMonitor) {
                    @Override
                    protected void handleSuccess() {
                        // Runs only if the user commands succeed; on failure the wrapper passes
                        // the error status to requestMonitor and the base step is skipped.
                        FinalLaunchSequence.super.stepSourceGDBInitFile(requestMonitor);
                    }
                });
                // Returns here so the base step is not also started by the call at the end of the
                // method.
                return;
            }
        }
        catch (CoreException e) {
            requestMonitor.setStatus(new Status(IStatus.ERROR, "org.eclipse.cdt.debug.gdbjtag.core", -1,
                                                "Cannot run other gdb client commands", e)); //$NON-NLS-1$
            requestMonitor.done();
            return;
        }
        
        /* start callback sequence */
        super.stepSourceGDBInitFile(requestMonitor);
    }

    /**
     * Returns true only if the whole string parses as a base-16 long: "8000" and "1f" pass;
     * "main", "0x8000", "" and values too large for a long fail.
     */
    private static boolean isHexNumber(String numberToCheck) 
    {
        boolean retVal = true;
        try {
            Long.parseLong(numberToCheck, 16);
        } catch (NumberFormatException numberFormatException) {
            retVal = false;
        }
        return retVal;
    }

    // /////////////////////////////////////////////////////////////////////////
    // Step setProgramCounter
    // /////////////////////////////////////////////////////////////////////////
    @Execute
    public void stepSetProgramCounter(final RequestMonitor rm)
    {
        String cmd = "";
        boolean setPC = CDebugUtils.getAttribute(getAttributes(),
                "org.eclipse.cdt.debug.gdbjtag.core.setPcRegister",
                false);
        if (setPC) {
            // When the PC attribute is absent, the image offset setting is used instead, and then
            // the empty string.
            String pc = CDebugUtils.getAttribute(getAttributes(),
                    "org.eclipse.cdt.debug.gdbjtag.core.pcRegister", 
                    CDebugUtils.getAttribute(getAttributes(), 
                            "org.eclipse.cdt.debug.gdbjtag.core.imageOffset", ""));
            List<String> commands = new ArrayList<String>();
            // "8000" gives "set $pc=0x8000"; "main" gives "set $pc=main". Digit-only text is
            // always read as hex, so "1000" means 0x1000.
            if (isHexNumber(pc)) {
                cmd = "set $pc=0x"+pc;
            } else {
                cmd = "set $pc="+pc;
            }
            // The register flush is queued before the PC write, in the same batch.
            commands.add(ConfigurationAttributes.FLUSH_REGISTERS_COMMAND);
            commands.add(cmd);
            queueCommands(commands, rm);
        } 
        else {
            rm.done();
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // Step resetBoard
    // /////////////////////////////////////////////////////////////////////////
    @Execute
    public void stepResetBoard(final RequestMonitor rm)
    {
        List<String> commandsList = new ArrayList<String>();
        // Attaching to a running target counts as no reset: nothing is queued and rm completes at
        // once; otherwise only the register flush command is sent.
        boolean noReset = CDebugUtils.getAttribute(fAttributes, 
                ConfigurationAttributes.ATTACH_TO_RUNNING, 
                ConfigurationAttributes.ATTACH_TO_RUNNING_DEFAULT);
        if (!noReset) {
            commandsList.add(ConfigurationAttributes.FLUSH_REGISTERS_COMMAND);
        }
        queueCommands(commandsList, rm);
    }

    // /////////////////////////////////////////////////////////////////////////
    // Step resumeScript
    // /////////////////////////////////////////////////////////////////////////
    @Execute
    public void stepResumeScript(final RequestMonitor rm)
    {       
        // Has nothing to run, so it completes its monitor straight away and the sequence moves on.
        rm.done();
    }

    // /////////////////////////////////////////////////////////////////////////
    // Step userInitCommands
    // /////////////////////////////////////////////////////////////////////////
    @Execute
    public void stepUserInitCommands(final RequestMonitor rm)
    {
        List<String> commandsList = new ArrayList<String>();
        String commandStr = "";
        int port;
        int params = 0;
        boolean preserve;
        long value;
        int i;
        if (CDebugUtils.getAttribute(fAttributes, 
                ConfigurationAttributes.ENABLE_SEMIHOSTING, 
                ConfigurationAttributes.ENABLE_SEMIHOSTING_DEFAULT)) {
        	if (CDebugUtils.getAttribute(fAttributes, 
                    ConfigurationAttributes.ENABLE_SEMIHOSTING_IOCLIENT_TELNET, 
                    ConfigurationAttributes.ENABLE_SEMIHOSTING_IOCLIENT_TELNET_DEFAULT)) {
        		// params is a bitmask of the enabled semihosting I/O clients; with both enabled it
        		// holds TELNET_MASK | GDBCLIENT_MASK.
        		params |= ConfigurationAttributes.ENABLE_SEMIHOSTING_IOCLIENT_TELNET_MASK;
        	}
        	if (CDebugUtils.getAttribute(fAttributes, 
                    ConfigurationAttributes.ENABLE_SEMIHOSTING_IOCLIENT_GDBCLIENT, 
                    ConfigurationAttributes.ENABLE_SEMIHOSTING_IOCLIENT_GDBCLIENT_DEFAULT)) {
        		params |= ConfigurationAttributes.ENABLE_SEMIHOSTING_IOCLIENT_GDBCLIENT_MASK;
            }
            port = CDebugUtils.getAttribute(fAttributes, 
                    ConfigurationAttributes.GDB_SERVER_TELNET_PORT_NUMBER, 
                    ConfigurationAttributes.GDB_SERVER_TELNET_PORT_NUMBER_DEFAULT);
            // The command takes the form "<ENABLE_SEMIHOSTING_COMMAND> params,port"; for example,
            // params 3 and port 4444 give "... 3,4444".
            commandStr = ConfigurationAttributes.ENABLE_SEMIHOSTING_COMMAND+" "+String.valueOf(params)+','+String.valueOf(port);
            commandsList.add(commandStr);
        }
        // One command is built for every preserve range index, whether or not the range is
        // enabled, so a disabled range is sent explicitly as off.
        for (i=0; i<AdvancedProgrammingDialog.MemoryRange.NUM_PRESERVE_RANGES; i++) {
            preserve = CDebugUtils.getAttribute(fAttributes, 
                    ConfigurationAttributes.PRESERVE_MEMORY_ENABLED_BASE+i, ConfigurationAttributes.PRESERVE_MEMORY_ENABLED_DEFAULT);
            // Range 0 disabled gives "<PRESERVE_MEMORY_COMMAND>0 0"; enabled gives
            // "<PRESERVE_MEMORY_COMMAND>0 1 " followed by the two bounds.
            commandStr = ConfigurationAttributes.PRESERVE_MEMORY_COMMAND+i+(preserve ? " 1 ": " 0");
            if (preserve) {
                // The bounds are stored as hex text without a 0x prefix and sent as decimal:
                // "1000" and "1fff" become "4096 8191". Long.parseLong rejects other text with
                // NumberFormatException.
                value = Long.parseLong(CDebugUtils.getAttribute(fAttributes,
                                  ConfigurationAttributes.PRESERVE_MEMORY_FROM_BASE+i, ConfigurationAttributes.PRESERVE_MEMORY_FROM_DEFAULT), 16);
                commandStr += value+" ";
                value = Long.parseLong(CDebugUtils.getAttribute(fAttributes,
                                  ConfigurationAttributes.PRESERVE_MEMORY_TO_BASE+i, ConfigurationAttributes.PRESERVE_MEMORY_TO_DEFAULT), 16);
                commandStr += value;
            }
            commandsList.add(commandStr);
        }
        if (commandsList.size() > 0) {
            queueCommands(commandsList, rm);
        }
        else {
            rm.done();
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // Step userDebugCommands
    // /////////////////////////////////////////////////////////////////////////
    @Execute
    public void stepUserDebugCommands(final RequestMonitor rm)
    {
        List <String> commandsList = new ArrayList<String>();
        boolean force_target_running; 
        String userCmd;
        // When attaching, a continue is always queued, with a view refresh ahead of it unless
        // DO_CONTINUE is set.
        boolean attach_to_target = CDebugUtils.getAttribute(fAttributes,
                ConfigurationAttributes.ATTACH_TO_RUNNING,
                ConfigurationAttributes.ATTACH_TO_RUNNING_DEFAULT);
        if (attach_to_target) {
            force_target_running = CDebugUtils.getAttribute(fAttributes,
                    ConfigurationAttributes.DO_CONTINUE,
                    ConfigurationAttributes.DO_CONTINUE_DEFAULT);
            if (force_target_running) {
                commandsList.add(ConfigurationAttributes.DO_CONTINUE_COMMAND);
            } else {  // do refreshviews before continue
                commandsList.add(ConfigurationAttributes.REFRESH_VIEW_COMMAND);
                commandsList.add(ConfigurationAttributes.DO_CONTINUE_COMMAND);
            }
        } else {
            // When not attaching, registers are flushed first, and a continue follows only if
            // DO_CONTINUE is set.
            commandsList.add(ConfigurationAttributes.FLUSH_REGISTERS_COMMAND);
            if (CDebugUtils.getAttribute(fAttributes,
                    ConfigurationAttributes.DO_CONTINUE,
                    ConfigurationAttributes.DO_CONTINUE_DEFAULT)) {
                commandsList.add(ConfigurationAttributes.DO_CONTINUE_COMMAND);
            }
        }
        // The user's extra run commands are appended by Utils.addMultiLine after the flush or
        // continue commands, so they run last in the same batch.
        userCmd = CDebugUtils.getAttribute(fAttributes,
                ConfigurationAttributes.OTHER_RUN_COMMANDS,
                ConfigurationAttributes.OTHER_RUN_COMMANDS_DEFAULT);
        try {
            Utils.addMultiLine(userCmd, commandsList);
        } catch (CoreException cException) {
            // If the user text cannot be expanded, nothing is queued and the step fails with the
            // cause attached.
            cException.printStackTrace();
            rm.setStatus(new Status(IStatus.ERROR, "org.eclipse.cdt.debug.gdbjtag.core", -1,
                                    "Cannot run other run commands", cException)); //$NON-NLS-1$
            rm.done();
            return;
        }

        queueCommands(commandsList, rm);
    }

    // ////////////////////////////////////////////////////////////////////
    // Retrieve getAtributes
    // ////////////////////////////////////////////////////////////////////
    protected Map<String, Object> getAttributes()
    { 
        // Returns the same map that the constructor stored, and that the base class was given.
        return fAttributes; 
    }

    private IGDBJtagDevice getGDBJtagDevice()
    {
        IGDBJtagDevice gdbJtagDevice = null;

        // The configured device name is compared with each registered contribution's name by exact
        // equals, and the first match wins.
        String jtagDeviceName = CDebugUtils.getAttribute(getAttributes(),
                "org.eclipse.cdt.debug.gdbjtag.core.jtagDevice", ""); //$NON-NLS-1$
        GDBJtagDeviceContribution[] availableDevices =
            GDBJtagDeviceContributionFactory.getInstance().getGDBJtagDeviceContribution();
        for (GDBJtagDeviceContribution availableDevice : availableDevices) {
            if (jtagDeviceName.equals(availableDevice.getDeviceName())) {
                gdbJtagDevice = availableDevice.getDevice();
                break;
            }
        }

        // Returns null when no registered contribution has the configured name.
        return gdbJtagDevice;
    }

    /**
     * Retrieve the Jtag device selected in the launch configuration
     * 
     * @param requestMonitor the request monitor
     */
    @Override
    @ReflectionSequence.Execute
    public void stepRetrieveJTAGDevice(final RequestMonitor requestMonitor) {
		// A NullPointerException during the lookup is caught and attached as the cause of the
		// error status; when the device is just not found, the cause is null.
		Exception exception = null;
        try {
        	fGdbJtagDevice = getGDBJtagDevice();
		}
		catch (NullPointerException e) {
			exception = e;
		}

		if (fGdbJtagDevice == null) {
            requestMonitor.setStatus(new Status(IStatus.ERROR, "org.eclipse.cdt.debug.gdbjtag.core", -1,
                    "Cannot get Jtag device", exception)); //$NON-NLS-1$
            requestMonitor.done();
        } else {
            // The base retrieval step runs only after a device has been found, so the device field
            // is non-null for every later step.
            super.stepRetrieveJTAGDevice(requestMonitor);
		}
    }

    // /////////////////////////////////////////////////////////////////////////
    // Step loadSymbols
    // /////////////////////////////////////////////////////////////////////////
	@Execute
    public void stepLoadSymbols(final RequestMonitor rm) 
    {
		// Symbols are loaded in stepLoadImage
		rm.done();
    }

    // /////////////////////////////////////////////////////////////////////////
    // Step loadImage
    // /////////////////////////////////////////////////////////////////////////
	@Execute
	public void stepLoadImage(final RequestMonitor rm) 
	{
		// Symbol and image commands are queued together, so rm completes once.
		List<String> commands = new ArrayList<String>();
		try {
			// Symbols are loaded unless the setting is explicitly false.
			if (CDebugUtils.getAttribute(getAttributes(), 
					    "org.eclipse.cdt.debug.gdbjtag.core.loadSymbols", true)) 
			{
                String symbolsFileName = null;
				// The project binary is used only when the key is present and true; an absent key
				// falls through to the explicit symbols file name.
				if (getAttributes().containsKey("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForSymbols")
						&& CDebugUtils.getAttribute(getAttributes(), 
					        "org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForSymbols",
							true))
				{
					// JTAG will use the program binary for the symbols file
					IPath programFile = fGDBBackend.getProgramPath();
					// If the backend has no program path, symbolsFileName stays null and the step
					// fails below.
					if (programFile != null) { 
						symbolsFileName = programFile.toOSString();
					}
				} else {
					symbolsFileName = CDebugUtils.getAttribute(getAttributes(), 
                            "org.eclipse.cdt.debug.gdbjtag.core.symbolsFileName", ""); //$NON-NLS-1$
					if (symbolsFileName.length() > 0) {
						symbolsFileName = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(symbolsFileName);
					} else {
						symbolsFileName = null;
					}
				}
		
				// A missing symbols file reports the same message key as a missing image file.
				if (symbolsFileName == null) {
					rm.setStatus(new Status(IStatus.ERROR, "org.eclipse.cdt.debug.gdbjtag.core", -1, 
							Messages.getString("GDBJtagDebugger.err_no_img_file"), null)); //$NON-NLS-1$
	                rm.done();
					return;
				}
                // Each backslash is doubled, so C:\a\b.elf becomes C:\\a\\b.elf in the GDB
                // command.
                symbolsFileName = symbolsFileName.replace("\\","\\\\"); //$NON-NLS-1$ //$NON-NLS-2$
		
				String symbolsOffset = CDebugUtils.getAttribute(getAttributes(), 
                    "org.eclipse.cdt.debug.gdbjtag.core.symbolsOffset", ""); //$NON-NLS-1$
				// The offset is stored as bare hex text: "8000" becomes "0x8000", and an empty
				// offset stays empty.
				if (symbolsOffset.length() > 0) {   
					symbolsOffset = "0x" + symbolsOffset; //$NON-NLS-1$
				}

                // The device appends its symbol loading commands to the shared list; nothing is
                // sent yet.
                fGdbJtagDevice.doLoadSymbol(symbolsFileName, symbolsOffset, commands);
			}
		} catch (CoreException e) {
			rm.setStatus(new Status(IStatus.ERROR, "org.eclipse.cdt.debug.gdbjtag.core", -1, "Cannot load symbol", e)); //$NON-NLS-1$
	        rm.done();
	        return;
		}

		// PrideFen specific code follows...
		try {
	        String imageFileName = null;
	        // When attaching to a running target, no image is loaded and only the symbol commands
	        // collected above are queued.
	        boolean noReset = CDebugUtils.getAttribute(fAttributes, 
                ConfigurationAttributes.ATTACH_TO_RUNNING, 
                ConfigurationAttributes.ATTACH_TO_RUNNING_DEFAULT);
			if (!noReset) {
                if (CDebugUtils.getAttribute(getAttributes(), 
                        "org.eclipse.cdt.debug.gdbjtag.core.loadImage", true)) 
                {
                    // Uses the same presence-and-true rule as the symbols choice above.
                    if (getAttributes().containsKey("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForImage")
                            && CDebugUtils.getAttribute(getAttributes(), 
                                "org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForImage",
                                true))
                    {
                        // JTAG will use the program binary for the image file
                        IPath programFile = fGDBBackend.getProgramPath();
                        if (programFile != null) { 
                            imageFileName = programFile.toOSString();
                        }
                    } else {
                        imageFileName = CDebugUtils.getAttribute(getAttributes(), 
                                "org.eclipse.cdt.debug.gdbjtag.core.imageFileName", ""); //$NON-NLS-1$
                        if (imageFileName.length() > 0) {
                            imageFileName = VariablesPlugin.getDefault().
                                        getStringVariableManager().
                                        performStringSubstitution(imageFileName);
                        } else {
                            imageFileName = null;
                        }
                    }
            
                    if (imageFileName == null) {
                        rm.setStatus(new Status(IStatus.ERROR, "org.eclipse.cdt.debug.gdbjtag.core", -1, 
                                Messages.getString("GDBJtagDebugger.err_no_img_file"), null)); //$NON-NLS-1$
                        rm.done();
                        return;
                    }
                    // Escaped the same way as the symbols path above.
                    imageFileName = imageFileName.replace("\\","\\\\"); //$NON-NLS-1$ //$NON-NLS-2$
            
                    String imageOffset = CDebugUtils.getAttribute(getAttributes(), 
                            "org.eclipse.cdt.debug.gdbjtag.core.imageOffset", ""); //$NON-NLS-1$
                    if (imageOffset.length() > 0) {   
                        // Reads the same attribute a second time, so the result equals "0x" plus
                        // imageOffset.
                        imageOffset = "0x" + CDebugUtils.getAttribute(getAttributes(), 
                                "org.eclipse.cdt.debug.gdbjtag.core.imageOffset", ""); //$NON-NLS-1$
                        
                    }
    
                    // Additional images loaded together with the main one
                    List<String> addElvesList   = getAdditionalImageList();
                    // Offsets are matched to the additional images by index.
                    List<String> addElvesOffsetList = getAdditionalImageOffsetList();
                    int numberAdditionalElves;
    
                    numberAdditionalElves = CDebugUtils.getAttribute(fAttributes, 
                            ConfigurationAttributes.NUMBER_ADDITIONAL_ELVES, 
                            ConfigurationAttributes.NUMBER_ADDITIONAL_ELVES_DEFAULT);
                    // The batch order is: symbol commands, START_LOAD, additional images, main
                    // image, END_LOAD, core selection.
                    commands.add(ConfigurationAttributes.START_LOAD_COMMAND);
                    // Additional images are loaded only when the list is non-empty and the
                    // configured count is non-zero.
                    if (!addElvesList.isEmpty() && numberAdditionalElves!=0) {
                        commands = loadAdditionalElves(numberAdditionalElves, addElvesList, 
                                                       addElvesOffsetList, rm, commands);
                        // On a bad additional image, loadAdditionalElves has already set the error
                        // and completed rm, so the step returns without queueing anything.
                        if (!rm.isSuccess()) {
                            return;
                        }
                    }
                    
                    // Load the main image
                    fGdbJtagDevice.doLoadImage(imageFileName, imageOffset, commands);
                    commands.add(ConfigurationAttributes.END_LOAD_COMMAND);
                    commands.add(selectCore());
                    queueCommands(commands, rm);  
                } else {
                    // With image loading turned off, only the symbol commands (possibly none) are
                    // queued.
                    queueCommands(commands, rm);
                }
			} else {
				queueCommands(commands, rm);
			}
		} catch (CoreException e) {
			rm.setStatus(new Status(IStatus.ERROR, "org.eclipse.cdt.debug.gdbjtag.core", -1, "Cannot load image", e)); //$NON-NLS-1$
	        rm.done();
	        return;
		}
    }

    /**
     * Handle the list of additional images
     * 
     * @param numberAdditionalElves the number of additional images
     * @param addElvesList the list of additional images
     * @param addElvesOffsetList the list of additional images offsets
     * @param rm the request monitor
     * @param commands the command list to append the load commands to
     * @return the command list
     */
    private List<String> loadAdditionalElves(int numberAdditionalElves,
            List<String> addElvesList, List<String> addElvesOffsetList,
            RequestMonitor rm, List<String> commands) 
    {   
        String imageOffset = ""; //$NON-NLS-1$
        String addElf = ""; //$NON-NLS-1$
        File tempFile;
        int i;
        
        // Loops over the configured count, not over the list size, and adds load commands to the
        // shared list one image at a time.
        for (i = 0; i < numberAdditionalElves; i++) {
            imageOffset = "";   //$NON-NLS-1$
            try {
                // Offsets are used only when there is exactly one per image; otherwise every
                // additional image loads with no offset. For example, a count of 2 with offsets
                // ["100", ""] gives "0x100" and "".
                if (addElvesOffsetList.size() == numberAdditionalElves)
                {
                    imageOffset = addElvesOffsetList.get(i);
                    if (!imageOffset.isEmpty()) {
                        imageOffset = "0x" + imageOffset; //$NON-NLS-1$
                        
                    }
                }
                addElf = addElvesList.get(i);
                // Passing false means an undefined variable is left as written instead of
                // throwing; a CoreException from other substitution problems is still handled
                // below.
                addElf = VariablesPlugin.getDefault().getStringVariableManager()
                    .performStringSubstitution(addElf,false);
                // The existence check is made on the path after substitution, which is also the
                // path sent to GDB.
                tempFile = new File(addElf);
                // A missing path or a directory sets an error on rm and completes it, and the
                // caller then queues nothing.
                if (!tempFile.exists() || tempFile.isDirectory()) {
                    rm.setStatus(new Status(IStatus.ERROR, "org.eclipse.cdt.debug.gdbjtag.core", -1,
                        "The following additional elf file does not exist: "+addElf, null)); //$NON-NLS-1$
                    rm.done();
                    return commands;
                }
            } catch (CoreException cException) {
                rm.setStatus(new Status(IStatus.ERROR, "org.eclipse.cdt.debug.gdbjtag.core", -1,
                    "Cannot resolve the additional elf file: "+addElf, cException)); //$NON-NLS-1$
                rm.done();
                return commands;
            }
            
            // Load the additional ELF
            fGdbJtagDevice.doLoadImage(addElf.replace("\\","\\\\"), imageOffset, commands); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        // Returns the same list it was given, with the load commands added in order.
        return commands;
    }
    
    /**
     * @return the monitor command selecting the configured core
     */
    private String selectCore()
    {
        String commandStr;
        int coreNumber = 0;
        boolean multiCore;
        coreNumber = CDebugUtils.getAttribute(fAttributes, 
                ConfigurationAttributes.SELECTED_CORE_NUMBER, 
                ConfigurationAttributes.SELECTED_CORE_NUMBER_DEFAULT);
        // Any core number other than 1, including 0, counts as multi-core.
        multiCore = coreNumber != 1;
        // Core 1 gives "<SELECT_CORE_COMMAND> 0"; core 3 gives "<SELECT_CORE_COMMAND> 1 3".
        commandStr = ConfigurationAttributes.SELECT_CORE_COMMAND+ (multiCore? " 1":" 0");
        if (multiCore) {
            commandStr += " "+coreNumber;
        }
        return commandStr;
    }

    /**
     * @return the list of additional images
     */
    private List<String> getAdditionalImageList()
    {
        int elfIndex;
        // Reads the additional image paths as a list of strings; loadAdditionalElves later
        // substitutes variables in each one and checks that it exists.
        List<String> addElvesList =
                (List<String>) CDebugUtils.getAttribute(fAttributes, 
                        ConfigurationAttributes.ADDITIONAL_ELVES,
                        ConfigurationAttributes.ADDITIONAL_ELVES_DEFAULT);
        if (!addElvesList.isEmpty())
        {
            for (String addElf : addElvesList) 
            {
                elfIndex = addElvesList.indexOf(addElf);
                addElvesList.set(elfIndex, addElf);
            }
            return addElvesList;
        }
        return addElvesList;
    }

    /**
     * @return the list of additional images offsets
     */
    private List<String> getAdditionalImageOffsetList()
    {
        int elfIndex;
        // Reads the offsets as bare hex strings, matched by index to the additional image list;
        // loadAdditionalElves adds the 0x prefix to each non-empty one.
        List<String> addElvesOffsetList =
                (List<String>) CDebugUtils.getAttribute(fAttributes, 
                        ConfigurationAttributes.ADDITIONAL_ELVES_OFFSET,
                        ConfigurationAttributes.ADDITIONAL_ELVES_OFFSET_DEFAULT);
        if (!addElvesOffsetList.isEmpty()) {
            for (String addElfOffset : addElvesOffsetList) 
            {
                elfIndex = addElvesOffsetList.indexOf(addElfOffset);
                addElvesOffsetList.set(elfIndex, addElfOffset);
            }
            return addElvesOffsetList;
        }
        return addElvesOffsetList;
    }

	// /////////////////////////////////////////////////////////////////////////
	// Step stopScript
	// /////////////////////////////////////////////////////////////////////////
	@Execute
    public void stepStopScript(final RequestMonitor rm) 
    {
        // Nothing is queued unless the stop-at setting is explicitly true.
        if (CDebugUtils.getAttribute(getAttributes(), 
                "org.eclipse.cdt.debug.gdbjtag.core.setStopAt",
                false)) {
            String stopAt = CDebugUtils.getAttribute(getAttributes(), 
            		                                      "org.eclipse.cdt.debug.gdbjtag.core.stopAt",
                                            "");
            List<String> commands = new ArrayList<String>();
            // The stop location text is passed unchanged to the device, which appends its commands
            // for stopping there.
            fGdbJtagDevice.doStopAt(stopAt, commands);
            queueCommands(commands, rm);
		} else {
			// With stop-at turned off, the step completes at once and sends no GDB commands.
			rm.done();
		}
	}
}
