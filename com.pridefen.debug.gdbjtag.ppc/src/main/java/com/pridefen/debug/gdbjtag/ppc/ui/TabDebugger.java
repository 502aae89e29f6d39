/*
 * Provides an Eclipse launch-configuration tab for a hardware debug probe and its GDB server, plus
 * static helpers that turn a saved configuration into the server and client command lines.
 * createControl builds the SWT widgets once; initializeFrom runs the server executable for a port
 * list, reads device names from .add ini files and loads the chosen interface's settings through
 * the inner HwInterface, whose attributeHeader prefixes every per-interface key. performApply
 * writes the widgets back, including that header, so getGdbServerCommandLineArray can find the
 * same keys at launch time. The port lists, the current HwInterface and the error flag are static,
 * so every tab instance and the static builders share them. getGdbServerCommandLineArray also
 * rewrites config.ini in the plugin state location on each call before returning its argument
 * list.
 */
package com.pridefen.debug.gdbjtag.ppc.ui;

import com.pridefen.corePlugin.Server;
import com.pridefen.debug.gdbjtag.pne.api.IPridefenUtil;
import com.pridefen.debug.gdbjtag.ppc.Activator;
import com.pridefen.debug.gdbjtag.ppc.ConfigurationAttributes;
import com.pridefen.debug.gdbjtag.ppc.SharedStorage;
import com.pridefen.debug.gdbjtag.ppc.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.debug.gdbjtag.ui.GDBJtagImages;
import org.eclipse.cdt.utils.spawner.ProcessFactory;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.internal.core.LaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.debug.ui.StringVariableSelectionDialog;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.ini4j.Config;
import org.ini4j.InvalidFileFormatException;
import org.ini4j.Wini;

/**
 * Widgets are created in createControl and are only filled by initializeFrom, so initializeFrom
 * must run before performApply or any listener that uses currentHardwareInterface. Per-interface
 * settings are kept in the configuration under keys that start with one of seven prefixes, so
 * switching the interface combo swaps which keys are shown without losing the others.
 */
public class TabDebugger extends AbstractLaunchConfigurationTab {

	/***
	 * Thread pool to serve as the pool of threads for the timed
	 * Pridefen GDB Server calls
	 */
	private static final ExecutorService THREAD_POOL = Executors.newCachedThreadPool();
	
	/**
	 * Member variables necessary for HW Interface tab housekeeping
	 */
	private static final String TAB_NAME = "Debugger";
	/**
	 * Identifier Eclipse uses to tell this tab apart from others in the launch dialog; getId
	 * returns it.
	 */
	private static final String TAB_ID = "com.pridefen.debug.gdbjtag.ppc.ui.debuggertab";
	/**
	 * Memento of the saved configuration, not of the working copy, taken in initializeFrom;
	 * getLaunchConfiguration resolves it when the interface combo changes so the newly chosen
	 * interface shows its last applied values.
	 */
	private String launchConfigurationMemento;
	private boolean firstLaunch = true;
	/**
	 * Tree built by refreshDeviceList from the server's -devicelist output; replaced only when
	 * that output is read in time.
	 */
	private DeviceTree deviceTreeContent;
	/**
	 * Name of the chosen device, or the empty string while none is chosen; performApply stores it
	 * under DEVICE_NAME.
	 */
	public String deviceString;
	/**
	 * Static member variables for handling the HW Interface tab.
	 * One port list is kept for each of the 7 supported interfaces.
	 */
	private static HwInterface currentHardwareInterface;
	/**
	 * Seven HardwarePorts entries indexed by interface ordinal; replaced as a whole by
	 * getHardwarePorts in initializeFrom and by the refresh button, then read by HwInterface to
	 * fill the port combo.
	 */
	private static ArrayList<HardwarePorts> detectedHardwareInterfaces;
	/**
	 * Start of every per-device .add file name; getCoresFromAddFile appends the lower-cased device
	 * name and ".add".
	 */
	public static final String addFilePrefix = "pedebug_ppcnexus_";
	/**
	 * Set to 1 when the server token is empty and to 0 otherwise, each time
	 * getGdbServerCommandLineArray reaches that step; read through getCorbaError.
	 */
	private static int corbaError;
	
	/**
	 * Declare member variables associated with
	 * Pridefen GDB Server connection & 
	 * layout & content of the HW Interface tab
	 */
	Group registrationGroup;
	/**
	 * Its selection index is used both as an IPridefenUtil.interfaceType ordinal and as an index
	 * into detectedHardwareInterfaces, and performApply stores it as HARDWARE_INTERFACE.
	 */
	private Combo interfaceCombo;
	/**
	 * Items come from comboStrings of the current interface, so a selection index here lines up
	 * with the same index in that interface's ports list.
	 */
	private Combo portCombo;
	/**
	 * Re-queries the server for ports and re-fills the port combo while keeping the previous
	 * choice when its text is still listed.
	 */
	private Button refreshButton;
	
	private Label selectDeviceLabel;
	private Combo selectDeviceCombo;
	/**
	 * Error marker on the device combo; while it shows, the advanced options button and the core
	 * combo stay disabled.
	 */
	private ControlDecoration deviceWarning;
	private Button specifyIPButton;
	/**
	 * Address typed by the user; enabled only while specifyIPButton is checked on the ethernet
	 * interfaces.
	 */
	private Text specifyIPText;
	private Button specifyNetworkCardButton;
	private Text specifyNetworkCardText;
	private Label selectCoreLabel;
	/**
	 * Lists the cores read from the chosen device's .add file; its index plus one is saved as the
	 * core number.
	 */
	private Combo selectCoreCombo;

	//advanced controls
	private Button advancedOptions;
	/**
	 * Created at the end of createControl; it loads and applies its own attributes alongside this
	 * tab and adds its own server arguments.
	 */
	private AdvancedProgrammingDialog advancedDialog;

	//power
	private Button providePowerButton;
	/**
	 * Milliseconds, digits only and at most four characters, so the largest value that can be
	 * typed is 9999.
	 */
	private Text powerDownDelayText;
	private Text powerUpDelayText;
	private Button powerOffButton;
	/**
	 * Holds three items; the saved value is the selection index 0 to 2, which
	 * getGdbServerCommandLineArray maps to a number for config.ini.
	 */
	private Combo voltageCombo;
	/**
	 * Digits only; saved as a string under the interface's SHIFT_FREQ key and passed as -speed.
	 */
	private Text freqText;
	private Button delayAfterResetButton;
	private Text delayAfterResetText;
	
	//server
	public Button localLaunchButton;
	/**
	 * Digits-only port number; an empty field is saved as ATTR_GDBMI_PORT_NUMBER_DEFAULT.
	 */
	private Text gdbmiPortText;
	/**
	 * Editable only while localLaunchButton is unchecked; checking it overwrites the text with
	 * "localhost".
	 */
	private Text serverIpText;
	private Text serverPortText;
	/**
	 * Free text appended as the last single element of the server command line.
	 */
	private Text peGdbServerOptions;
	
	//client
	private Text clientExecutableText;
	private Text clientOtherOptionsText;
	private Text clientOtherCommandsText;
	/**
	 * Set by every edit of clientExecutableText, including the setText calls in initializeFrom,
	 * which is why initializeFrom clears it right after; performApply writes shared storage only
	 * while it is true.
	 */
	private boolean didGdbClientExecutableChange;
	/**
	 * Saved under the CDT key UPDATE_THREADLIST_ON_SUSPEND.
	 */
	protected Button fUpdateThreadlistOnSuspend;

	/**
	 * Device names collected by setDeviceListFromAddFiles; empty when the device folder cannot be
	 * listed.
	 */
	ArrayList<String> devices;

	/**
	 * Prepares an empty port list for each of the 7 hardware interfaces.
	 */
	protected TabDebugger ()
	{
		// One port list per interface, indexed by the order of peInterfaces and
		// IPridefenUtil.interfaceType. The list is static and shared by all tab instances, so
		// constructing a tab resets it to seven empty lists.
		detectedHardwareInterfaces = new ArrayList<HardwarePorts>(7);
		// Seven entries keep indexes 0 to 6 valid before the first server query, so loadSettings
		// can call get(ordinal) without a bounds failure.
		for(int i = 0; i < 7; i++) {
			detectedHardwareInterfaces.add(new HardwarePorts());
		}
	}
	
	// Overridden so that RegistrationDialog, in this package, can reach them.
	@Override
	protected void setWarningMessage(String message) {
		super.setWarningMessage(message);
	}

	@Override
	protected void updateLaunchConfigurationDialog() {
		super.updateLaunchConfigurationDialog();
	}

	/**
	 * Define methods required by Eclipse to load and populate
	 * the HW Interface tab in the Eclipse debugging config window.
     * These are enumerated by the constants at the beginning of the class
	 */
	@Override
	public String getName() {
		return TAB_NAME;
	}
	
	@Override
	public Image getImage() {
		return GDBJtagImages.getDebuggerTabImage();
	}
	
	@Override
	public String getId() {
		return TabDebugger.TAB_ID;
	}

	/**
	 * This class represents an indexed collection of Strings related to the OSBDM
	 * hardware interfaces that can be present on a system
	 */
	public static class HardwarePorts {
		/**
		 * Port identifiers exactly as the server reported them, trimmed; saved under
		 * INTERFACE_PORT_STRING and matched on load.
		 */
		public ArrayList<String> ports;
		/**
		 * Text shown in the port combo, one per entry of ports at the same index; getHardwarePorts
		 * always appends to both lists together.
		 */
		public ArrayList<String> comboStrings;
		public HardwarePorts() {
			ports = new ArrayList<String> ();
			comboStrings = new ArrayList<String> ();
		}
		/**
		 * Copies comboStrings into a new array each call, ready for Combo.setItems.
		 */
		public String[] getComboString() {
			String[] comboStringArray = new String[comboStrings.size()];
			comboStrings.toArray(comboStringArray);
			return comboStringArray;
		}
		
	}
	
	/**
	 * Queries the Pridefen GDB Server for detected HW Interfaces present on the host system
	 * @return Various HW interfaces detected by the Pridefen GDB Server
	 */
	public static ArrayList<HardwarePorts> getHardwarePorts() {
		// All seven lists are created before the server is run, so the result always has seven
		// entries, and any failure or timeout below returns them empty.
		ArrayList<HardwarePorts> newPorts = new ArrayList<HardwarePorts> (7);
		for (int i = 0; i < 7; i++) {
			newPorts.add(new HardwarePorts());
		}
		try {
			// Runs the server executable with only -getportlist; its standard output is then read
			// line by line.
			String[] cmdarray = new String[] {getGdbServerCommand(), "-getportlist"};
			Process p = ProcessFactory.getFactory().exec(cmdarray);
			try {
				// Reading happens on THREAD_POOL and this thread waits at most 10 seconds, which
				// bounds how long the dialog can be blocked when the server does not finish.
				ArrayList<String> ports = timedCall(new Callable<ArrayList<String>> () {
					public ArrayList<String> call() throws Exception {
						ArrayList<String> ports = new ArrayList<String>();
					    InputStream stdout = p.getInputStream(); 
					    BufferedReader reader = new BufferedReader(new InputStreamReader(stdout)); 
					    String line; 
					    // Discards every line up to and including the one that echoes the command;
					    // if no line contains "-getportlist", the whole output is consumed and the
					    // port list stays empty.
					    while ((line = reader.readLine ()) != null && !line.contains("-getportlist")) {/*get rid of command echo*/}
					    while ((line = reader.readLine ()) != null) { 
					    	ports.add(line);
					    }
					    // Waits for exit only after standard output has reached its end, so the
					    // process has already closed its output.
					    p.waitFor();
					    return ports;
					}}, 10L, TimeUnit.SECONDS);
			    
			    // Each line is expected as "type:port:description". For example, "CycloneUSB :
			    // USB1 : Cyclone" goes to index 2, with port "USB1" and combo text "USB1 -
			    // Cyclone". A line with fewer fields, or of an unknown type, is skipped.
			    for (String line : ports) {
			    	if (line.split(":").length < 3) continue;
			    	// Each field is trimmed after splitting on ':', so spaces around the colons do
			    	// not matter; the description is only the third field, so text after a third
			    	// colon is dropped.
			    	Scanner s = new Scanner(line).useDelimiter(":");
			    	//first is type
			    	final String type = s.next().trim();
			    	// Stays -1 for any type name not in the list below, and such lines are
			    	// skipped.
			    	int hwIndex = -1;
			    	if (type.equals("USBMultilink")) {
			    		hwIndex = 0;
			    	}
			    	else if (type.equals("CycloneSerial")) {
			    		hwIndex = 1;
			    	} 
			    	else if (type.equals("CycloneUSB")) {
			    		hwIndex = 2;
			    	} 
			    	else if (type.equals("CycloneEthernet")) {
			    		hwIndex = 3;
			    	} 
			    	else if (type.equals("TracelinkUSB")) {
			    		hwIndex = 4;
			    	} 
			    	else if (type.equals("TracelinkEthernet")) {
			    		hwIndex = 5;
			    	}
			    	else if (type.equals("OpenSDA")) {
			    		hwIndex = 6;
			    	}
			    	// The scanner is closed on this path too before moving to the next line.
			    	if (hwIndex == -1) {
			    		s.close();
			    		continue;
			    	}
			    	//second is port
			    	final String port = s.next().trim();
			    	// ports and comboStrings grow in the same step, keeping their indexes aligned
			    	// for HwInterface.saveSettings.
			    	newPorts.get(hwIndex).ports.add(port);
			    	newPorts.get(hwIndex).comboStrings.add(port+" - "+s.next().trim());
			    	s.close();
			    }
			} catch (TimeoutException e) {
				// The hanging server process is killed; the caller still gets the seven empty
				// lists.
				p.destroy();
				
			} catch (InterruptedException e) {
				// Both failures are only printed; whatever lists were built so far are returned.
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return newPorts;
	}
	
	/**
	 * Queries the Pridefen GDB Server for the list of supported devices
	 * and builds the device tree from it
	 */
	private void refreshDeviceList()
	{
		// Same pattern as getHardwarePorts, with -devicelist and a 10 second limit.
		try {
			String[] cmdarray = new String[] {getGdbServerCommand(), "-devicelist"};
			
			Process p = ProcessFactory.getFactory().exec(cmdarray);
			try {
				
				ArrayList<String> deviceList = timedCall(new Callable<ArrayList<String>> () {
						public ArrayList<String> call() throws Exception {
							ArrayList<String> devices = new ArrayList<String>();
						    InputStream stdout = p.getInputStream(); 
						    BufferedReader reader = new BufferedReader(new InputStreamReader(stdout)); 
						    String line; 
						    while ((line = reader.readLine ()) != null && !line.contains("-devicelist")) {/*get rid of command echo*/}
						    while ((line = reader.readLine ()) != null) { 
						    	devices.add(line);
						    }
						    p.waitFor();
						    return devices;
						}}, 10L, TimeUnit.SECONDS);
				// The tree is replaced only after the list was read in time; on any failure the
				// previous tree is kept.
				deviceTreeContent = new DeviceTree();
				deviceTreeContent.initializeRootNode(deviceList);
				
			    
			} catch (TimeoutException e) {
				//Ask the user whether the hanging server process should be terminated
				MessageDialog errorPrompt = new MessageDialog(getShell(), "P&E GDB Server Error", 
						null, "Timed out reading device list. Terminate GDB Server process?", MessageDialog.ERROR,
						new String[]{"Yes", "No"}, 0);
				// open returns the pressed button's index; index 0 is "Yes", which also is the
				// default button.
				int result = errorPrompt.open();
				// Only on "Yes" is the process killed; otherwise it keeps running and the device
				// tree is left as it was.
				if (result == 0) {
					p.destroy();
				}
				
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs the callable on the thread pool and waits at most the given
	 * timeout for its result
	 */
	private static <T> T timedCall(Callable<T> c, long timeout, TimeUnit timeUnit)
	    throws InterruptedException, ExecutionException, TimeoutException {
	  // Wrapping the callable in a FutureTask gives a timed get on work run by the shared pool.
	  FutureTask<T> task = new FutureTask<T>(c);
	  // The cached pool creates a thread when none is idle, so several queries can run at once.
	  THREAD_POOL.execute(task);
	  // Waits at most the given time; a TimeoutException does not stop the task, so callers
	  // destroy the process to end the reading thread.
	  return task.get(timeout, timeUnit);
	}

	/**
	 * Defines the content and layout of the HW Interface tab upon loading,
     * including the remaining groups and items past the HW Interface group.
     * Descriptions of items included in the HW Interface are inline.
	 */
	@Override
	public void createControl(Composite parent) {
		// The scrolled composite is the tab's top control, so the content can scroll when the
		// launch dialog is smaller than the groups; the expand flags let the content fill the
		// available space.
		ScrolledComposite sc = new ScrolledComposite(parent,SWT.V_SCROLL | SWT.H_SCROLL);
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);
		setControl(sc);
		Composite comp = new Composite(sc,SWT.NULL);
		sc.setContent(comp);
		GridLayout layout = new GridLayout();
		comp.setLayout(layout);
		
		// The default GridLayout has one column, so the groups stack top to bottom in the order
		// these calls are made.
		createRegistrationControl(comp);
		
		createPeInterfaceControl(comp);
		
		createAdditionalControl(comp);
		
		createPowerControl(comp);
		
		createSpeedControl(comp);
		
		createServerControl(comp);
		
		createClientControl(comp);
		
		// Created after the groups because it needs the tab's shell; initializeFrom and
		// performApply forward to it.
		advancedDialog = new AdvancedProgrammingDialog(this, getShell());		
		
		// checkbox -- true if thread list should be reloaded on suspend:
		fUpdateThreadlistOnSuspend = new Button(comp, SWT.CHECK);
		GridData gd = new GridData();
		fUpdateThreadlistOnSuspend.setLayoutData(gd);
		fUpdateThreadlistOnSuspend.setText(Messages.getString("DebuggerTab.update_thread_list_on_suspend_Text"));
		fUpdateThreadlistOnSuspend.setToolTipText(Messages.getString("DebuggerTab.update_thread_list_on_suspend_ToolTipText"));
		fUpdateThreadlistOnSuspend.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Lets the dialog re-read this tab's state, so Apply is enabled after the toggle.
				updateLaunchConfigurationDialog();
			}
		});
	}
	
    /**
     * Controls the creation of everything related to P&E product registration for the HW Interface tab
     * @param parent: Predecessor composite to attach the Registration Group to
     */
	private void createRegistrationControl(Composite parent) {
		// Preference node in configuration scope; the flag defaults to false, so the registration
		// group is shown until something stores true.
		IEclipsePreferences pref = ConfigurationScope.INSTANCE.getNode(ConfigurationAttributes.PREFIX);
		boolean hide = pref.getBoolean("userRegistered", false);
		if (!hide) {
			// The tab shows this warning for as long as the user is not registered.
			setWarningMessage(Messages.getString("DebuggerTab.RegistrationTabWarning"));
		}
		registrationGroup = new Group(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		// When the user is registered, the group is hidden and exclude removes it from the layout,
		// so it takes no space while its widgets still exist.
		data.exclude = hide;
		registrationGroup.setVisible(!hide);
		registrationGroup.setText(Messages.getString("DebuggerTab.RegistrationGroup_Text"));
		registrationGroup.setLayout(layout);
		registrationGroup.setLayoutData(data);
		
		Label label = new Label(registrationGroup, SWT.LEFT);
		// The system warning icon sits in the group's first column, left of the text and button.
		label.setImage(parent.getDisplay().getSystemImage(SWT.ICON_WARNING));
		
		Composite nagGroup = new Composite(registrationGroup, SWT.NONE);
		layout = new GridLayout(1, false);
		nagGroup.setLayout(layout);
		
		label = new Label(nagGroup, SWT.LEFT);
		label.setText(Messages.getString("DebuggerTab.RegistrationNagText"));
		Button registerButton = new Button(nagGroup, SWT.PUSH);
		registerButton.setText(Messages.getString("DebuggerTab.RegistrationButton"));
		registerButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The dialog gets this tab so it can change the warning and refresh the launch
				// dialog.
				openRegistrationDialog();	
			}						
		});
	}

    /**
     * Order must match IPridefenUtil.interfaceType.values(), because a combo index is used directly
     * as an enum ordinal and as an index into detectedHardwareInterfaces.
     */
    private static final String[] peInterfaces = new String[] {
		"USB Multilink, USB Multilink FX, Embedded OSBDM/OSJTAG - USB Port",
    	"Cyclone - Serial Port", "Cyclone - USB Port", "Cyclone - Ethernet Port",
    	"TraceLink - USB Port", "TraceLink - Ethernet Port", "OpenSDA Embedded Debug - USB Port"
    };
	
	/**
	 * Sets up the HW Interface group
	 * @param parent: Abstract composite to attach the group to
	 */
	private void createPeInterfaceControl(Composite parent) {
		// Seven columns: the first row is label 1 + combo 4 + link 2, the second is label 1 + port
		// combo 4 + refresh 2, and the device row is label 1 + combo 2 + core label 1 + core combo
		// 1 + blank 2.
		Group peInterfaceGroup = new Group(parent, SWT.NONE);
		peInterfaceGroup.setText(Messages.getString("DebuggerTab.PeInterfaceGroup_Text"));
		GridLayout layout = new GridLayout(7, false);
		peInterfaceGroup.setLayout(layout);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		peInterfaceGroup.setLayoutData(data);
		
        Label label = new Label(peInterfaceGroup, SWT.NONE);
        label.setText(Messages.getString("DebuggerTab.PeInterfaceInterfaceLabel")); 
        
        data = new GridData();
        data.horizontalSpan = 4;
        data.widthHint = 385;
		// Read-only, so the only values are the seven peInterfaces entries.
		interfaceCombo = new Combo(peInterfaceGroup, SWT.DROP_DOWN | SWT.READ_ONLY);
		interfaceCombo.setItems(peInterfaces);
		interfaceCombo.setLayoutData(data);
		// Changing the interface builds a new HwInterface for that ordinal and fills the shared
		// widgets from the saved configuration.
		interfaceCombo.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				//load settings for selected hardware interface
				currentHardwareInterface = new HwInterface(IPridefenUtil.interfaceType.values()[interfaceCombo.getSelectionIndex()]);
				try {
					// Settings come from the saved configuration resolved by memento, not from the
					// working copy.
					currentHardwareInterface.loadSettings(getLaunchConfiguration());
				} catch (CoreException e1) {
					e1.printStackTrace();
				}
				// Defers the dialog refresh instead of running it on every keystroke or selection.
				scheduleUpdateJob();
			}
		});
		
		data = new GridData();
		data.horizontalSpan = 2;
        Link link = new Link(peInterfaceGroup, SWT.NONE);
        // event.text is the href of the clicked anchor in the link text; it is opened in a
        // browser.
        link.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                String osName = System.getProperty("os.name");
                String url = event.text;
                String browsers[] =
                {
                        "google-chrome",
                        "firefox",
                        "opera",
                        "epiphany",
                        "konqueror",
                        "conkeror",
                        "midori",
                        "kazehakase",
                        "mozilla" };
                try {
                    // Reaches Desktop.browse by reflection; any failure, such as no desktop
                    // support, falls through to the platform-specific attempts below.
                    Class<?> d = Class.forName("java.awt.Desktop");

                    d.getDeclaredMethod("browse", new Class[]
                    { java.net.URI.class }).invoke(
                        d.getDeclaredMethod("getDesktop").invoke(null),
                        new Object[]
                            { java.net.URI.create(url) });

                    //above code mimicks:  java.awt.Desktop.getDesktop().browse()
                } catch (Exception e) {
                    try {
                        // On macOS a second reflective call asks the system file manager class to
                        // open the URL.
                        if (osName.startsWith("Mac OS")) {
                            Class.forName(
                                    "com.apple.eio.FileManager").getDeclaredMethod(
                                            "openURL",
                                new Class[] { String.class }).invoke(null,
                                    new Object[] { url });
                        } else {
                            // On Windows rundll32 hands the URL to the registered protocol
                            // handler.
                            if (osName.startsWith("Windows")) 
                                Runtime.getRuntime().exec(
                                        "rundll32 url.dll,FileProtocolHandler " + url);    
                            else {
                                String browser = null;
                                
                                // Tries each browser name in order: "which" is run and, if its
                                // output has at least one byte, that browser is started with the
                                // URL and recorded, so later names are skipped. For example, with
                                // no "google-chrome" but a "firefox" on the path, firefox is used.
                                for (String b : browsers)
                                    if (browser == null
                                            && Runtime.getRuntime()
                                                .exec(new String[]
                                        { "which", b }).getInputStream()
                                        .read() != -1)
                                        Runtime.getRuntime().exec(
                                            new String[]
                                            { browser = b,
                                                    url });
                                // No browser found: the names tried are put in the exception text,
                                // which the message box below shows.
                                if (browser == null)
                                    throw new Exception(Arrays.toString(browsers));
                            }
                        }
                    } catch (Exception ex) {
                        // Any failure of the fallbacks ends here with a message instead of an
                        // uncaught exception.
                        MessageBox mb = new MessageBox(getShell());

                        mb.setMessage("Error attempting to launch web browser"
                            + "\n" + ex.toString());
                        mb.open();
                    }
                }
            }
        });
		// The link text comes from the message bundle and holds the anchor whose href is opened
		// above.
		link.setText(Messages.getString("DebuggerTab.PeInterfaceCompatibleHardwareLink")); //$NON-NLS-1$
		link.setLayoutData(data);
		
        label = new Label(peInterfaceGroup, SWT.NONE);
        label.setText(Messages.getString("DebuggerTab.PeInterfacePortLabel")); 

        data = new GridData();
        data.horizontalSpan = 4;
        data.widthHint = 385;
        portCombo = new Combo(peInterfaceGroup, SWT.DROP_DOWN | SWT.READ_ONLY);
		portCombo.setLayoutData(data);
		// Port changes need no other widget updates, only a deferred dialog refresh.
		portCombo.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				scheduleUpdateJob();
			}
		});

		data = new GridData();
		data.horizontalSpan = 2;
		refreshButton = new Button(peInterfaceGroup, SWT.NONE);
		refreshButton.setLayoutData(data);
		refreshButton.setText(Messages.getString("DebuggerTab.PeInterfaceRefreshButton"));
		// Re-runs the port query, which can block for up to 10 seconds, then re-fills the combo;
		// currentHardwareInterface must already be set by initializeFrom or by the interface
		// combo.
		refreshButton.addSelectionListener(new SelectionAdapter() {
		
			@Override
			public void widgetSelected(SelectionEvent e) {
				detectedHardwareInterfaces = getHardwarePorts();
				currentHardwareInterface.updatePanelElements();
			}
			
		});
		
		selectDeviceLabel = new Label(peInterfaceGroup, SWT.NONE);
		selectDeviceLabel.setText(Messages.getString("DebuggerTab.PeInterfaceDeviceLabel")); 
		
		selectDeviceCombo = new Combo(peInterfaceGroup, SWT.DROP_DOWN | SWT.READ_ONLY);
		data = new GridData();
		data.widthHint = 110;
		data.horizontalSpan = 2;
		selectDeviceCombo.setLayoutData(data);
		// On a device choice, the cores are read from that device's .add file; with cores the
		// first is selected, and with none the core combo is emptied.
		selectDeviceCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				deviceString = selectDeviceCombo.getText();
				ArrayList<String> cores = getCoresFromAddFile(deviceString);
				if(!cores.isEmpty())
				{
					selectCoreCombo.setItems(cores.toArray(new String[cores.size()]));
					selectCoreCombo.select(0);
				}
				else
				{
					selectCoreCombo.removeAll();
					selectCoreCombo.select(-1);
				}
				
				if (deviceString != "") {
					// A chosen device removes the error marker and unlocks the options that depend
					// on a device.
					deviceWarning.hide();
					advancedOptions.setEnabled(true);
					selectCoreCombo.setEnabled(true);
				}
				scheduleUpdateJob();
			}
		});
		
		// Shown from the start; initializeFrom hides it again when the saved device is found among
		// the .add files.
		deviceWarning = new ControlDecoration(selectDeviceCombo, SWT.RIGHT | SWT.TOP);
		deviceWarning.setDescriptionText(Messages.getString("DebuggerTab.PeInterfaceDeviceWarning"));
		FieldDecoration fieldDecoration = FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_ERROR);
		deviceWarning.setImage(fieldDecoration.getImage());
		deviceWarning.show();
		
		selectCoreLabel = new Label(peInterfaceGroup, SWT.RIGHT);
		selectCoreLabel.setText(Messages.getString("DebuggerTab.PeInterfaceCoreLabel")); 
		data = new GridData();
		data.horizontalAlignment = SWT.END;
		selectCoreLabel.setLayoutData(data);
		
		// Selection changes only trigger a refresh; performApply reads the index.
		selectCoreCombo = new Combo(peInterfaceGroup, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.CENTER);
		selectCoreCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				scheduleUpdateJob();
			}
		});
		data = new GridData();
		data.horizontalSpan = 1;
		data.horizontalAlignment = SWT.FILL;
		selectCoreCombo.setLayoutData(data);
		
		// Fills the last two columns so the next row starts at the first column.
		Label blankSpace = new Label(peInterfaceGroup, SWT.NONE);
		data = new GridData();
		data.horizontalSpan = 2;
		blankSpace.setLayoutData(data);
		
		specifyIPButton = new Button(peInterfaceGroup, SWT.CHECK);
		specifyIPButton.setText(Messages.getString("DebuggerTab.PeInterfaceSpecifyIPButton"));
		// While an IP is specified the port combo is disabled, because the server then gets the IP
		// as its -port argument.
		specifyIPButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateLaunchConfigurationDialog();
				if (specifyIPButton.getSelection()) {
					specifyIPText.setEnabled(true);
					portCombo.setEnabled(false);
				} else {
					specifyIPText.setEnabled(false);
					portCombo.setEnabled(true);
				}
			}
		});
		
		data = new GridData();
		data.widthHint = 100;
		specifyIPText = new Text(peInterfaceGroup, SWT.BORDER);
		specifyIPText.setLayoutData(data);
		specifyIPText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				scheduleUpdateJob();
			}
		});
		// Checks only the typed key: digits, '.', '-', '_' and control keys such as backspace
		// pass, anything else is rejected.
		specifyIPText.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				//allow digits, '.', '-' and '_'
				e.doit = Character.isDigit(e.character) ||
						e.character == '.' || e.character == '-' || e.character == '_' 
						|| Character.isISOControl(e.character);

			}
		});
		
		data = new GridData();
		data.horizontalSpan = 2;
		specifyNetworkCardButton = new Button(peInterfaceGroup, SWT.CHECK);
		specifyNetworkCardButton.setLayoutData(data);
		specifyNetworkCardButton.setText(Messages.getString("DebuggerTab.PeInterfaceSpecifyNetworkCardButton"));
		// Unlike the IP option, this toggle leaves the port combo as it is.
		specifyNetworkCardButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateLaunchConfigurationDialog();
				if (specifyNetworkCardButton.getSelection()) {
					specifyNetworkCardText.setEnabled(true);
				} else {
					specifyNetworkCardText.setEnabled(false);
				}
			}
		});
		
		data = new GridData();
		data.widthHint = 100;
		specifyNetworkCardText = new Text(peInterfaceGroup, SWT.BORDER);
		specifyNetworkCardText.setLayoutData(data);
		specifyNetworkCardText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				scheduleUpdateJob();
			}
		});
		// Same key rule as the IP field.
		specifyNetworkCardText.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				//allow digits, '.', '-' and '_'
				e.doit = Character.isDigit(e.character) ||
						e.character == '.' || e.character == '-' || e.character == '_'
						 || Character.isISOControl(e.character);

			}
		});
	}
	

	/**
	 * Controls the creation of the HW Interface group's sub-item marked 'Additional Options'
	 * @param parent: Predecessor composite to attach the advanced options menu/pop-up to
	 */
	private void createAdditionalControl(Composite parent)
	{
		Group group = new Group(parent, SWT.NONE);
		group.setText(Messages.getString("DebuggerTab.AdditionalGroup_Text"));
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		group.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		group.setLayoutData(gd);
		
		// The dialog is opened and then a refresh is scheduled, so changes made in it reach the
		// launch dialog.
		advancedOptions = new Button(group, SWT.PUSH);
		advancedOptions.setText(Messages.getString("DebuggerTab.AdvancedOptionsButton"));
		advancedOptions.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				advancedDialog.open();
				scheduleUpdateJob();
			}
		});
		
	}
	
	
	/**
	 * Controls the creation of the HW Interface group's 'Power Options' subgroup
	 * @param parent: Predecessor composite to organizationally attach the subgroup of power options to
	 */
	private void createPowerControl(Composite parent)
	{
		Group group = new Group(parent, SWT.NONE);
		group.setText(Messages.getString("DebuggerTab.PowerGroup_Text"));
		// Five columns: checkbox, label, delay label, delay text and "ms" label, in two rows.
		GridLayout layout = new GridLayout(5, false);
		group.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		group.setLayoutData(gd);

		//top row - select power and regulator voltage
		providePowerButton = new Button(group, SWT.CHECK);
		providePowerButton.setText(Messages.getString("DebuggerTab.PowerProvidePowerButton"));
		providePowerButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateLaunchConfigurationDialog();
			}
		});
		
		// The layout data created next belongs to the delay label that follows, not to this label.
		Label label = new Label(group, SWT.NONE);
		label.setText(Messages.getString("DebuggerTab.PowerRegulatorLabel"));
		gd = new GridData();
		gd.horizontalIndent = 5;
		
		label = new Label(group, SWT.NONE);
		label.setText(Messages.getString("DebuggerTab.PowerDownDelayLabel"));
		label.setLayoutData(gd);
	
		gd = new GridData();
		gd.widthHint = 30;
		powerDownDelayText = new Text(group, SWT.BORDER|SWT.RIGHT);
		// At most four characters, so values run from 0 to 9999 ms.
		powerDownDelayText.setTextLimit(4);
		powerDownDelayText.setLayoutData(gd);
		// Inserted text is rejected if any character is not a digit, unless the key is backspace
		// or delete; typing "a" is refused, while pasting "12" passes.
		powerDownDelayText.addVerifyListener(
			new VerifyListener() {
				public void verifyText(VerifyEvent event) {
					final char[] chars = event.text.toCharArray();
					for (final char c : chars) {
						if (c < '0' || c > '9') {
							if (event.character != '\b' && event.character != SWT.DEL) { // BackSpace and Delete keys
								event.doit = false;
							}
						}
					}
				}
			}
		);
		powerDownDelayText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				scheduleUpdateJob();
			}
		});
		
		label = new Label(group, SWT.NONE);
		label.setText(Messages.getString("DebuggerTab.PowerMsLabel"));

		powerOffButton = new Button(group, SWT.CHECK);
		powerOffButton.setText(Messages.getString("DebuggerTab.PowerOffButton"));
		powerOffButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateLaunchConfigurationDialog();
			}
		});
		
		// Read-only with three items; the selection index, not the text, is saved.
		voltageCombo = new Combo(group, SWT.READ_ONLY);
		voltageCombo.setItems(new String[]{"2V", "3V", "5V"});
		voltageCombo.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				scheduleUpdateJob();
			}
		});
		
		gd = new GridData();
		gd.horizontalIndent = 5;

		label = new Label(group, SWT.NONE);
		label.setText(Messages.getString("DebuggerTab.PowerUpDelayLabel"));
		label.setLayoutData(gd);
	
		gd = new GridData();
		gd.widthHint = 30;
		powerUpDelayText = new Text(group, SWT.BORDER|SWT.RIGHT);
		// Same four-character limit and digit rule as the power-down delay.
		powerUpDelayText.setTextLimit(4);
		powerUpDelayText.setLayoutData(gd);
		powerUpDelayText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				scheduleUpdateJob();
			}
		});
		powerUpDelayText.addVerifyListener(
				new VerifyListener() {
					public void verifyText(VerifyEvent event) {
						final char[] chars = event.text.toCharArray();
						for (final char c : chars) {
							if (c < '0' || c > '9') {
								if (event.character != '\b' && event.character != SWT.DEL) { // BackSpace and Delete keys
									event.doit = false;
								}
							}
						}
					}
				}
			);

		label = new Label(group, SWT.NONE);
		label.setText(Messages.getString("DebuggerTab.PowerMsLabel"));
	}
	
	/**
	 * Controls the creation of the HW Interface group's third item, 'Target Communication Speed'
	 * @param parent: Predecessor composite to organizationally attach the item to
	 */
	private void createSpeedControl(Composite parent)
	{
		Group targetCommunicationSpeedGroup = new Group(parent, SWT.NONE);
		targetCommunicationSpeedGroup.setText(Messages.getString("DebuggerTab.SpeedGroup_Text"));
		// Four columns: label, frequency text spanning three; then reset checkbox spanning two,
		// delay text and "ms" label.
		GridLayout layout = new GridLayout(4, false);
		targetCommunicationSpeedGroup.setLayout(layout);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		targetCommunicationSpeedGroup.setLayoutData(data);
		
		Label label = new Label(targetCommunicationSpeedGroup, SWT.NONE);
        label.setText(Messages.getString("DebuggerTab.SpeedFreqLabel")); 
        label.setToolTipText(Messages.getString("DebuggerTab.SpeedFreqToolTip"));
        
        data = new GridData();
		data.horizontalAlignment = SWT.LEFT;
		data.widthHint = 100;
		data.horizontalSpan = 3;
		// Digits only through the same verify rule as the delay fields.
		freqText = new Text(targetCommunicationSpeedGroup, SWT.BORDER);
		freqText.setLayoutData(data);
		freqText.addVerifyListener(
				new VerifyListener() {
					public void verifyText(VerifyEvent event) {
						final char[] chars = event.text.toCharArray();
						for (final char c : chars) {
							if (c < '0' || c > '9') {
								if (event.character != '\b' && event.character != SWT.DEL) { // BackSpace and Delete keys
									event.doit = false;
								}
							}
						}
					}
				}
			);
		freqText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				scheduleUpdateJob();
			}
		});
		
		// Checking it enables the delay text; the saved flag decides whether -resetdelay is added.
		delayAfterResetButton = new Button(targetCommunicationSpeedGroup, SWT.CHECK);
		data = new GridData();
		data.horizontalSpan = 2;
		delayAfterResetButton.setLayoutData(data);
		delayAfterResetButton.setText(Messages.getString("DebuggerTab.SpeedResetDelayButton"));
		delayAfterResetButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateLaunchConfigurationDialog();
				delayAfterResetText.setEnabled(delayAfterResetButton.getSelection());
			}
		});
		
		data = new GridData();
		data.widthHint = 80;
		// Digits only; saved as a string and passed as -resetdelay only while the checkbox is set.
		delayAfterResetText = new Text(targetCommunicationSpeedGroup, SWT.BORDER|SWT.RIGHT);
		delayAfterResetText.setLayoutData(data);	
		delayAfterResetText.addVerifyListener(
				new VerifyListener() {
					public void verifyText(VerifyEvent event) {
						final char[] chars = event.text.toCharArray();
						for (final char c : chars) {
							if (c < '0' || c > '9') {
								if (event.character != '\b' && event.character != SWT.DEL) { // BackSpace and Delete keys
									event.doit = false;
								}
							}
						}
					}
				}
			);
		delayAfterResetText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				scheduleUpdateJob();
			}
		});

		label = new Label(targetCommunicationSpeedGroup, SWT.NONE);
		label.setText(Messages.getString("DebuggerTab.PowerMsLabel"));
	}
	
	/**
	 * Controls the creation of the HW Interface group's fourth/last item
	 * @param parent: Predecessor composite to attach the item to
	 */
	private void createServerControl(Composite parent)
	{
		// Holds the local-launch switch, the two port fields, the server address and free-form
		// server options.
		Group group = new Group(parent, SWT.NONE);
		group.setText(Messages.getString("DebuggerTab.ServerGroupText"));
		GridLayout layout = new GridLayout();
		group.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		group.setLayoutData(gd);
		
		Composite comp = new Composite(group, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 4;
		layout.marginHeight = 0;
		comp.setLayout(layout);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		comp.setLayoutData(gd);
		
		// Its state is saved under USE_EXTERNAL_SERVER; when checked, the hardware controls are
		// enabled and the server address is set to "localhost".
		localLaunchButton = new Button(comp, SWT.CHECK);
		gd = new GridData();
		gd.horizontalSpan = 2;
		localLaunchButton.setLayoutData(gd);
		localLaunchButton.setText(Messages.getString("DebuggerTab.ServerLocalLaunchButton"));
		localLaunchButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateLaunchConfigurationDialog();
				// Runs after the refresh request so the widget enabling matches the new checkbox
				// state.
				externalServerChanged();
			}
		});
		
		Label label = new Label(comp, SWT.NONE);
		label.setText(Messages.getString("DebuggerTab.GdbmiPort"));
		gdbmiPortText = new Text(comp, SWT.BORDER);
		gd = new GridData();
		gd.widthHint = 50;
		gd.horizontalIndent = 5;
		gdbmiPortText.setLayoutData(gd);
		gdbmiPortText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				scheduleUpdateJob();
			}
		});
		gdbmiPortText.addVerifyListener(
			new VerifyListener() {
				public void verifyText(VerifyEvent event) {
					// The whole inserted text is checked, typed or pasted; deletions insert an
					// empty string, which matches.
					event.doit = event.text.matches("\\d*");
				}
			}
		);
		
		label = new Label(comp, SWT.NONE);
		label.setText(Messages.getString("DebuggerTab.ServerPortLabel"));
		// Info marker on the label that shows its tip on hover.
		ControlDecoration serverPortTip = new ControlDecoration(label, SWT.RIGHT | SWT.TOP);
		serverPortTip.setDescriptionText(Messages.getString("DebuggerTab.ServerPortTip"));
		FieldDecoration fieldDecoration = FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_INFORMATION);
		serverPortTip.setImage(fieldDecoration.getImage());
		
		serverPortText = new Text(comp, SWT.BORDER);
		gd = new GridData();
		gd.widthHint = 50;
		gd.horizontalIndent = 5;
		serverPortText.setLayoutData(gd);
		serverPortText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				scheduleUpdateJob();
			}
		});
		serverPortText.addVerifyListener(
			new VerifyListener() {
				public void verifyText(VerifyEvent event) {
					// Same whole-text digit rule as the GDB/MI port field.
					event.doit = event.text.matches("\\d*");
				}
			}
		);
		
		label = new Label(comp, SWT.NONE);
		label.setText(Messages.getString("DebuggerTab.ServerIpAddress"));
		serverIpText = new Text(comp, SWT.BORDER);
		gd = new GridData();
		gd.widthHint = 90;
		serverIpText.setLayoutData(gd);
		serverIpText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				scheduleUpdateJob();
			}
		});
		serverIpText.addVerifyListener(
				new VerifyListener() {
					public void verifyText(VerifyEvent event) {
						// Inserted text may hold only word characters, '-', '*' and '.';
						// "my-host.local" passes, "a:b" is refused.
						event.doit = event.text.matches("(?:\\w|[-*.])*");
					}
				}
			);
		
		label = new Label(comp, SWT.NONE);
		label.setText(Messages.getString("DebuggerTab.ServerParametersLabel"));
		gd = new GridData();
		// Spans the last three columns so the options field lines up with the row above.
		gd.widthHint = 342;
		gd.horizontalSpan = 3;
		peGdbServerOptions = new Text(comp, SWT.BORDER);
		peGdbServerOptions.setLayoutData(gd);
		peGdbServerOptions.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				scheduleUpdateJob();
			}
		});
	}

	/**
	 * Controls the creating of the HW Interface group's last subgroup, 'Client'.
	 * @param parent: Predecessor composite to attach the subgroup to
	 */
	private void createClientControl(Composite parent)
	{
		Group group = new Group(parent, SWT.NONE);
		group.setText(Messages.getString("DebuggerTab.ClientGroupText"));
		GridLayout layout = new GridLayout();
		group.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		group.setLayoutData(gd);
		
		Composite comp = new Composite(group, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 0;
		comp.setLayout(layout);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		comp.setLayoutData(gd);
		
		Label label = new Label(comp, SWT.NONE);
		label.setText(Messages.getString("DebuggerTab.ClientExecutableLabel"));
		label.setToolTipText(Messages.getString("DebuggerTab.ClientExecutableToolTip")); //$NON-NLS-1$
		
		Composite local = new Composite(comp, SWT.NONE);
		
		layout = new GridLayout();
		layout.numColumns = 3;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		local.setLayout(layout);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		local.setLayoutData(gd);
		
		clientExecutableText = new Text(local, SWT.SINGLE|SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		clientExecutableText.setLayoutData(gd);
		// Any edit marks the executable as changed, so performApply copies it to shared storage.
		clientExecutableText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				didGdbClientExecutableChange = true;
				scheduleUpdateJob();
			}
		});
		// Cleared after creation; initializeFrom clears it again after setting the text.
		didGdbClientExecutableChange = false;
		
		Button browseButton = new Button(local, SWT.NONE);
		browseButton.setText(Messages.getString("DebuggerTab.ClientBrowseButton"));
		browseButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				browseButtonSelected(
						Messages.getString("DebuggerTab.gdbCommandBrowse_Title"), 
						clientExecutableText);
			}
		});
		
		Button variableButton = new Button(local, SWT.NONE);
		variableButton.setText(Messages.getString("DebuggerTab.ClientVariablesButton"));
		variableButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Inserts the chosen variable expression at the caret, leaving the rest of the
				// text in place.
				variablesButtonSelected(clientExecutableText);
			}
		});

		label = new Label(comp, SWT.NONE);
		label.setText(Messages.getString("DebuggerTab.ClientOtherOptionsLabel")); //$NON-NLS-1$
		label.setToolTipText(
			Messages.getString("DebuggerTab.ClientOtherOptionsToolTip") //$NON-NLS-1$
		);
		gd = new GridData();
		label.setLayoutData(gd);

		clientOtherOptionsText = new Text(comp, SWT.SINGLE|SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		clientOtherOptionsText.setLayoutData(gd);
		clientOtherOptionsText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				scheduleUpdateJob();
			}
		});

		label = new Label(comp, SWT.NONE);
		label.setText(Messages.getString("DebuggerTab.ClientOtherCommandsLabel")); //$NON-NLS-1$
		label.setToolTipText(
			Messages.getString("DebuggerTab.ClientOtherCommandsToolTip") //$NON-NLS-1$
		);
		gd = new GridData();
		gd.verticalAlignment = SWT.TOP;
		label.setLayoutData(gd);

		// Multi-line, wrapping field; its edits call updateLaunchConfigurationDialog directly
		// instead of scheduling.
		clientOtherCommandsText = new Text(comp, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		gd = new GridData(SWT.FILL,SWT.FILL,true,true);
		gd.heightHint = 60;
		clientOtherCommandsText.setLayoutData(gd);
		clientOtherCommandsText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updateLaunchConfigurationDialog();
			}
		});

	}
	
	/*
	 * Opens a modal dialog prompting the user for a registration e-mail address
	 */
	private void openRegistrationDialog(){
		RegistrationDialog dialog = new RegistrationDialog(this,
				getShell(), 
				Messages.getString("RegistrationWindow.Title"), 
				Messages.getString("RegistrationWindow.Prompt"),null,
				new IInputValidator() {
					public String isValid(String newText) {
						if(newText.matches(
								"([\\w\\.\\-_]+)?\\w+@[\\w-_]+(\\.\\w+){1,}"))
							return null;
						else
							return 
								Messages.getString("RegistrationWindow.Validation");
					}
		});
		// Opens the dialog; what happens on confirm is handled inside RegistrationDialog.
		dialog.open();
		
	}
	
	/*
	 * Opens a file dialog and puts the chosen path into the given text field
	 */
	private void browseButtonSelected(String title, Text text) {
		FileDialog dialog = new FileDialog(getShell(), SWT.NONE);
		dialog.setText(title);
		String path = text.getText().trim();
		// Starts the file dialog in the folder of the current path; "/opt/gdb/bin/gdb" gives
		// "/opt/gdb/bin", and a path with no separator leaves the default folder.
		int lastSeparatorIndex = path.lastIndexOf(File.separator);
		if (lastSeparatorIndex != -1) {
			dialog.setFilterPath(path.substring(0, lastSeparatorIndex));
		}
		path = dialog.open();
		// A cancelled dialog returns null, leaving the text unchanged.
		if (path != null) {
			text.setText(path);
		}
	}

	/*
	 * Inserts a string variable chosen by the user into the given text field
	 */
	private void variablesButtonSelected(Text text) {
		StringVariableSelectionDialog dialog = new StringVariableSelectionDialog(getShell());
		// Only on OK is the expression inserted.
		if (dialog.open() == Window.OK) {
			text.insert(dialog.getVariableExpression());
		}
	}
	
	/*
	 * Toggles the server-related panels on the HW Interface tab
	 */
	private void externalServerChanged() {
		// Checked means the server is launched locally: the hardware controls follow the checkbox
		// and the server address follows its opposite.
		final boolean selected = localLaunchButton.getSelection();
		peGdbServerOptions.setEnabled(selected);

		interfaceCombo.setEnabled(selected);
		portCombo.setEnabled(selected);
		specifyIPButton.setEnabled(selected);
		// The IP and network card texts are enabled here whatever their checkboxes say;
		// updatePanelElements below corrects that when the checkbox is set.
		specifyIPText.setEnabled(selected);
		specifyNetworkCardButton.setEnabled(selected);
		specifyNetworkCardText.setEnabled(selected);
		providePowerButton.setEnabled(selected);
		powerOffButton.setEnabled(selected);
		voltageCombo.setEnabled(selected);
		powerDownDelayText.setEnabled(selected);
		powerUpDelayText.setEnabled(selected);
		freqText.setEnabled(selected);
		delayAfterResetButton.setEnabled(selected);
		delayAfterResetText.setEnabled(selected);
		refreshButton.setEnabled(selected);
		selectDeviceCombo.setEnabled(selected);
		
		// The server address can be edited only when the server is not launched locally.
		serverIpText.setEnabled(!selected);
		  
		
		if (selected) {
			// Re-applies the interface's own disables after the blanket enables above;
			// currentHardwareInterface must be set by then.
			currentHardwareInterface.updatePanelElements();
			/* Set the server IP */
			serverIpText.setText("localhost");
		}

	}
	
	/*
	 * Looks up the launch configuration this tab was initialized from
	 */
	public ILaunchConfiguration getLaunchConfiguration()
			throws CoreException {
		// Looks up the saved configuration by memento, so unapplied working-copy edits are not
		// included.
		return getLaunchManager().getLaunchConfiguration(launchConfigurationMemento);
	}


	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		// Writes default keys for all seven interfaces, each under its own prefix, so switching
		// interfaces later always finds values.
		for (IPridefenUtil.interfaceType type : IPridefenUtil.interfaceType.values()) {
			HwInterface setup = new HwInterface(type);
			setup.setupDefaults(configuration);
		}
		configuration.setAttribute(ConfigurationAttributes.HARDWARE_INTERFACE, ConfigurationAttributes.HARDWARE_INTERFACE_DEFAULT);
		configuration.setAttribute(ConfigurationAttributes.DEVICE_NAME, ConfigurationAttributes.DEVICE_NAME_DEFAULT);
		configuration.setAttribute(ConfigurationAttributes.USE_EXTERNAL_SERVER, ConfigurationAttributes.USE_EXTERNAL_SERVER_DEFAULT);
		// CDT's own attribute key for the server address, shared with the GDB hardware-debugging
		// launch.
		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.ipAddress", ConfigurationAttributes.ATTR_IP_ADDRESS_DEFAULT);
		configuration.setAttribute(ConfigurationAttributes.ATTR_GDBMI_PORT_NUMBER, ConfigurationAttributes.ATTR_GDBMI_PORT_NUMBER_DEFAULT);
		configuration.setAttribute(ConfigurationAttributes.ATTR_SERVER_PORT_NUMBER, ConfigurationAttributes.ATTR_SERVER_PORT_NUMBER_DEFAULT);
		configuration.setAttribute(ConfigurationAttributes.GDB_OPTIONS, ConfigurationAttributes.GDB_OPTIONS_DEFAULT);
		// The last client executable saved in shared storage becomes the default, falling back to
		// GDB_CLIENT_EXECUTABLE_DEFAULT.
		String defaultAttribute = SharedStorage.getGdbClientExecutable(ConfigurationAttributes.GDB_CLIENT_EXECUTABLE_DEFAULT);
		configuration.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", defaultAttribute);
		configuration.setAttribute(ConfigurationAttributes.GDB_CLIENT_OTHER_OPTIONS, ConfigurationAttributes.GDB_CLIENT_OTHER_OPTIONS_DEFAULT);
		configuration.setAttribute(ConfigurationAttributes.GDB_CLIENT_OTHER_COMMANDS, 
			ConfigurationAttributes.GDB_CLIENT_OTHER_COMMANDS_DEFAULT);
		// thread list update on suspend:
		configuration.setAttribute("org.eclipse.cdt.dsf.gdb.UPDATE_THREADLIST_ON_SUSPEND", ConfigurationAttributes.UPDATE_THREAD_LIST_DEFAULT);		
		
		// Required additional settings for standalone CDT GDB launch
		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.jtagDevice", ConfigurationAttributes.JTAG_DEVICE);
		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useRemoteTarget", ConfigurationAttributes.USE_REMOTE_TARGET_DEFAULT);
		configuration.setAttribute("org.eclipse.cdt.dsf.gdb.UPDATE_THREADLIST_ON_SUSPEND", ConfigurationAttributes.UPDATE_THREAD_LIST_DEFAULT);
		
		
		/* Set advanced defaults */
		AdvancedProgrammingDialog.setDefaults(configuration);
	}

	/*
	 * Initializes the launch configuration from the user's settings if possible, by
	 * performing operations such as assigning the HW interface selected by the
     * user or the device selected from the device list.
	 * (non-Javadoc)
	 * @see org.eclipse.debug.ui.AbstractLaunchConfigurationTab#initializeFrom(org.eclipse.debug.core.ILaunchConfiguration)
	 */
	@Override
	public void initializeFrom(ILaunchConfiguration configuration) {
		try {
			try {
				// The memento of the original configuration is wanted; for anything that is not a
				// working copy the cast throws and the configuration's own memento is used.
				this.launchConfigurationMemento = ((LaunchConfigurationWorkingCopy) configuration).getOriginal()
						.getMemento();
			} catch (Exception e) {
				e.printStackTrace();
				this.launchConfigurationMemento = configuration.getMemento();
			}
			
			//determine the hw interface in use by the configuration
			
			int hwIndex = configuration.getAttribute(ConfigurationAttributes.HARDWARE_INTERFACE, ConfigurationAttributes.HARDWARE_INTERFACE_DEFAULT);
			//updates the GUI
			interfaceCombo.select(hwIndex);
			
			// Every initialization queries the server, so the port lists are filled when the dialog
			// opens.
			//refresh the list of detected hw interfaces
			detectedHardwareInterfaces = getHardwarePorts();
			
			//set up the current interface and initialize it
			currentHardwareInterface = new HwInterface(IPridefenUtil.interfaceType.values()[hwIndex]);
			// Loads from the working copy passed in, and also fills the port combo from the lists
			// just refreshed.
			currentHardwareInterface.loadSettings(configuration);
			
			
			// The device combo must be filled before indexOf below, or no saved device could be
			// found.
			setDeviceListFromAddFiles();
			populateSelectDeviceCombo();
			
			firstLaunch = false;
			
			String input_text = configuration.getAttribute(ConfigurationAttributes.DEVICE_NAME,ConfigurationAttributes.DEVICE_NAME_DEFAULT);
			
			
			
			//if the string is empty, or names a device no .add file lists, then allow a tool tip to
			//appear asking the user to select a device
			if(input_text.isEmpty() || selectDeviceCombo.indexOf(input_text) == -1)
			{
				deviceString = "";
				deviceWarning.show();
				advancedOptions.setEnabled(false);
				selectCoreCombo.setEnabled(false);
			}
			else {	
				deviceWarning.hide();
				int temp_int=selectDeviceCombo.indexOf(input_text);
				deviceString = selectDeviceCombo.getItem(temp_int);
				selectDeviceCombo.select(temp_int);
				
				// The core number is saved one-based; a saved 2 selects index 1. With no cores
				// listed, the core combo keeps its items and loses its selection.
				temp_int = configuration.getAttribute(ConfigurationAttributes.SELECTED_CORE_NUMBER, ConfigurationAttributes.SELECTED_CORE_NUMBER_DEFAULT);
				ArrayList<String> cores = getCoresFromAddFile(selectDeviceCombo.getText());
				if(!cores.isEmpty())
				{
					selectCoreCombo.setItems(cores.toArray(new String[cores.size()]));
					selectCoreCombo.select(temp_int - 1);
				}
				else {
					selectCoreCombo.select(-1);
				}
			}
			
			// The address and ports are set before externalServerChanged, which may overwrite the
			// address with "localhost".
			localLaunchButton.setSelection(configuration.getAttribute(ConfigurationAttributes.USE_EXTERNAL_SERVER, ConfigurationAttributes.USE_EXTERNAL_SERVER_DEFAULT));
			serverIpText.setText(configuration.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.ipAddress", ConfigurationAttributes.ATTR_IP_ADDRESS_DEFAULT));
			
			int port = configuration.getAttribute(ConfigurationAttributes.ATTR_GDBMI_PORT_NUMBER, ConfigurationAttributes.ATTR_GDBMI_PORT_NUMBER_DEFAULT);
			gdbmiPortText.setText(Integer.toString(port));

			port = configuration.getAttribute(ConfigurationAttributes.ATTR_SERVER_PORT_NUMBER, ConfigurationAttributes.ATTR_SERVER_PORT_NUMBER_DEFAULT);
			serverPortText.setText(Integer.toString(port));

			peGdbServerOptions.setText(configuration.getAttribute(ConfigurationAttributes.GDB_OPTIONS, ConfigurationAttributes.GDB_OPTIONS_DEFAULT));
			
			// Must follow the loading of interface settings, since it calls updatePanelElements on
			// currentHardwareInterface.
			externalServerChanged();
			
			String sharedAttr = SharedStorage.getGdbClientExecutable(ConfigurationAttributes.GDB_CLIENT_EXECUTABLE_DEFAULT);
			String gdbCommandAttr = configuration.getAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", sharedAttr);
			clientExecutableText.setText(gdbCommandAttr);	
			// setText above fired the modify listener, so the flag is cleared to avoid treating a
			// load as a user edit.
			didGdbClientExecutableChange = false;

			clientOtherOptionsText.setText(configuration.getAttribute(ConfigurationAttributes.GDB_CLIENT_OTHER_OPTIONS, ConfigurationAttributes.GDB_CLIENT_OTHER_OPTIONS_DEFAULT));
			clientOtherCommandsText.setText(configuration.getAttribute(ConfigurationAttributes.GDB_CLIENT_OTHER_COMMANDS,
					ConfigurationAttributes.GDB_CLIENT_OTHER_COMMANDS_DEFAULT));		
			fUpdateThreadlistOnSuspend.setSelection(configuration.getAttribute("org.eclipse.cdt.dsf.gdb.UPDATE_THREADLIST_ON_SUSPEND", ConfigurationAttributes.UPDATE_THREAD_LIST_DEFAULT));
				
			// The advanced dialog loads its own attributes last.
			advancedDialog.initializeFrom(configuration);
		}
		catch(CoreException e){
			// A CoreException stops loading; widgets after the failing read keep their previous
			// values.
			Activator.getDefault().getLog().log(e.getStatus());
		}
	}


	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		/**
		 * Save settings for the current hardware interface
		 */
		currentHardwareInterface.saveSettings(configuration);
		
		//need to set the rest
		int index = interfaceCombo.getSelectionIndex();
		// Saved as the index, which getGdbServerCommandLineArray maps to an interface name.
		configuration.setAttribute(ConfigurationAttributes.HARDWARE_INTERFACE, index);
		
		// The prefix is stored so the static command-line builder can read this interface's keys
		// without a tab.
		String input_text = currentHardwareInterface.attributeHeader;
		configuration.setAttribute(ConfigurationAttributes.LAST_ATTRIBUTE_HEADER, input_text);
		
		configuration.setAttribute(ConfigurationAttributes.DEVICE_NAME, deviceString); // these items that are set directly from the device list are handled here
		// No selection gives -1, which is saved as core number 0.
		int corenumber = selectCoreCombo.getSelectionIndex()+1; //convert index to core number
		configuration.setAttribute(ConfigurationAttributes.SELECTED_CORE_NUMBER, corenumber);
		
		// Read all the configuration info from the boxes on the 
		// configuration menu.
		boolean inputBool = localLaunchButton.getSelection();
		configuration.setAttribute(ConfigurationAttributes.USE_EXTERNAL_SERVER, inputBool);
		
		input_text = serverIpText.getText().trim();
		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.ipAddress", input_text);
		// An empty field falls back to the default; otherwise the digits-only text is parsed, e.g.
		// "1234" becomes 1234.
		int port = ConfigurationAttributes.ATTR_GDBMI_PORT_NUMBER_DEFAULT;
		input_text = gdbmiPortText.getText().trim();
		if (!input_text.isEmpty()) {
			port = Integer.valueOf(input_text);
		}
		configuration.setAttribute(ConfigurationAttributes.ATTR_GDBMI_PORT_NUMBER, port);
		port = ConfigurationAttributes.ATTR_SERVER_PORT_NUMBER_DEFAULT;
		input_text = serverPortText.getText().trim();
		if (!input_text.isEmpty()) {
			port = Integer.valueOf(input_text);
		}
		configuration.setAttribute(ConfigurationAttributes.ATTR_SERVER_PORT_NUMBER, port);
		
		input_text = peGdbServerOptions.getText().trim();
		configuration.setAttribute(ConfigurationAttributes.GDB_OPTIONS, input_text);
		
		final String clientExecutable = clientExecutableText.getText().trim();
		configuration.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", clientExecutable);
		
		// save client executable to shared storage
		if(didGdbClientExecutableChange){
			// Shared storage changes only when the user edited the executable, then update is
			// called on it.
			SharedStorage.putGdbClientExecutable(clientExecutable);
			didGdbClientExecutableChange = false;		    
			SharedStorage.update();
		}
		
			
		final String clientOtherOptions = clientOtherOptionsText.getText();
		configuration.setAttribute(ConfigurationAttributes.GDB_CLIENT_OTHER_OPTIONS, clientOtherOptions.trim());
		
		final String clientOtherCommands = clientOtherCommandsText.getText();
		configuration.setAttribute(ConfigurationAttributes.GDB_CLIENT_OTHER_COMMANDS, clientOtherCommands.trim());
		// Saved under CDT's key, shared with CDT's own debugger tab.
		configuration.setAttribute("org.eclipse.cdt.dsf.gdb.UPDATE_THREADLIST_ON_SUSPEND", fUpdateThreadlistOnSuspend.getSelection());	
		
		// The advanced dialog applies its own attributes to the same working copy.
		advancedDialog.performApply(configuration);
		
		// Additional settings required for standalone CDT GDB launch
		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.jtagDevice", ConfigurationAttributes.JTAG_DEVICE);
		// Always true here, whatever setDefaults wrote.
		configuration.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useRemoteTarget", true);
		
	}
	
	/**
	 * Reads every .add file in the GDB server's device folder
	 * and collects the device names found in them.
	 */
	private void setDeviceListFromAddFiles()
	{
		// The device folder is "<server path>gdi/P&E". Every file ending in ".add" in any letter
		// case contributes the DEVICE key of its ADDDEVICE0 section, when it has one.
		final String addFilePath = Utils.getGdbServerPath() + "gdi" + File.separator + "P&E";
		// Every ".add" file directly in this folder is a candidate; subfolders are not searched.
		File addFileFolder = new File(addFilePath);
		// null when the folder is missing or cannot be read.
		File[] addFiles = addFileFolder.listFiles();
		String fileName = "";
				
		devices = new ArrayList<String>();
		if (addFiles == null) return;	// a missing or unreadable folder lists no devices
		for (File addFile : addFiles) {
			fileName = addFile.getName();
			// The extension test ignores case, so "X.ADD" is read too.
			if (!fileName.toLowerCase().endsWith(".add")) continue;	// skip the file if it is not an .add file
			
			Wini addIni = new Wini();
			Config config = new Config();
			addIni.setConfig(config);
			
			// A failed load is only printed; the empty ini then has no key and the file adds no
			// device.
			try {
				addIni.load(addFile);
			} catch (InvalidFileFormatException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// The device name comes from key DEVICE of section ADDDEVICE0.
			String deviceNameFromAdd = addIni.get("ADDDEVICE0", "DEVICE");
			if (deviceNameFromAdd != null) devices.add(deviceNameFromAdd);	// skip a file without the device key
		}
	}
	
	/**
	 * Fill the Select Device dropdown box using the devices strings.
	 */
	private void populateSelectDeviceCombo() {
		// Replaces all items, so a device no longer present disappears from the combo.
		selectDeviceCombo.setItems(devices.toArray(new String[devices.size()]));
	}
	
	/**
	 * Returns list of cores for the specified device
	 * 
	 * @param deviceName
	 */
	private ArrayList<String> getCoresFromAddFile(String deviceName) {
		ArrayList<String> coreNames = new ArrayList<String>();
		// The file name is the prefix plus the lower-cased device name; device "ABC" reads
		// "<device folder>/pedebug_ppcnexus_abc.add".
		final String addFileFullPath = Utils.getGdbServerPath() + "gdi" + File.separator + "P&E" + File.separator + addFilePrefix + deviceName.toLowerCase() + ".add";		
		Wini addIni = new Wini();
		Config config = new Config();
		addIni.setConfig(config);
		try {
			addIni.load(new File(addFileFullPath));
		} catch (InvalidFileFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		int numCores;
		
		boolean hasCoreInfo = true;
		try {
			// The section is named by the device exactly as given, not lower-cased; a missing
			// NUMCORES key gives null, which parseInt rejects, leading to the empty list below.
			numCores = Integer.parseInt(addIni.get(deviceName, "NUMCORES"));
		} catch (NumberFormatException e) {
			numCores = 1;
			hasCoreInfo = false;
			e.printStackTrace();
		}
		if (hasCoreInfo) {
			// Keys CORE0 to CORE(n-1) are read; NUMCORES 2 reads CORE0 and CORE1.
			for (int i = 0; i < numCores; i++) {
				// Core names are read from keys CORE0 to CORE(n-1) of the device's section. A
				// missing key is skipped.
				String coreName = addIni.get(deviceName, String.format("CORE%d", i));
				if (coreName != null) coreNames.add(coreName);
			}
			return coreNames;
		}
		// Reached when NUMCORES could not be parsed; the list is empty.
		return coreNames;
	}
	
	/*
	 * Returns the path of the GDB server executable with variables resolved
	 */

	public static String getGdbServerCommand() {
		String executable = null;
		try {
			// The console executable sits directly in the server folder returned by
			// Utils.getGdbServerPath.
			executable = Utils.getGdbServerPath() + "pegdbserver_power_console";
			
			executable = executable.trim();
			if (executable.length() == 0) {
				return null;
			}
			IStringVariableManager manager = VariablesPlugin.getDefault().getStringVariableManager();
			// Resolves Eclipse string variables; passing false means undefined variables do not
			// raise an error.
			executable = manager.performStringSubstitution(executable, false).trim();		
		} catch (CoreException e) {
			Activator.log(e);
			return null;
		}
		return executable;
	}

	public static String getGdbServerCommandLine(ILaunchConfiguration configuration) {
		String[] cmdLineArray = getGdbServerCommandLineArray(configuration);
		// Arguments are joined with a single space by Utils.join.
		return Utils.join(cmdLineArray, " ");
	}
	
	public static int getCorbaError(){
		return corbaError;
	}
	
	public static String[] getGdbServerCommandLineArray(ILaunchConfiguration configuration) {

		// Collected in launch order: executable first, then device and mode flags, ports,
		// interface, hardware options, advanced options, config file, and free-form options last.
		List<String> lst = new ArrayList<String>();
		try {
			String sectionString = "STARTUP";
			
			//Create the appropriate .ini file
			String configPath = Activator.getDefault().getStateLocation().toString();
			configPath += "/config.ini";
		
			File configFile = new File(configPath);
			if (configFile.exists()) {
				configFile.delete();
			}
			configFile.createNewFile();

			//Use ini4j to log settings into config.ini
			Wini config = new Wini(configFile);
			Config cfg = new Config();
			// Strict operator makes ini4j write "key=value" with no spaces around '='; escaping is
			// off, so values are written as given.
			cfg.setStrictOperator(true);
			cfg.setEscape(false);
			config.setConfig(cfg);
			
			// look up the GDB Server executable
			final String executable = getGdbServerCommand();
			
			// Without an executable no command line is built and null is returned; the empty
			// config.ini is left behind.
			if(executable == null || executable.length()==0) 
				return null;
			lst.add(executable);
			
			String param;
			
			// The saved device name is passed even when empty.
			param = configuration.getAttribute(ConfigurationAttributes.DEVICE_NAME, ConfigurationAttributes.DEVICE_NAME_DEFAULT);
			lst.add("-device=" + param);
			
			lst.add("-startserver");
			lst.add("-singlesession");		
			
			// Attaching to a running target is passed only through config.ini, not as a
			// command-line flag.
			boolean attach = configuration.getAttribute(ConfigurationAttributes.ATTACH_TO_RUNNING, ConfigurationAttributes.ATTACH_TO_RUNNING_DEFAULT);
			if (attach) {
				config.put("CWDBG", "Connect", "1");
			}
			
			// port number
			int port = configuration.getAttribute(ConfigurationAttributes.ATTR_SERVER_PORT_NUMBER, ConfigurationAttributes.ATTR_SERVER_PORT_NUMBER_DEFAULT);
			// The server port comes before the GDB/MI port.
			lst.add("-serverport=" + Integer.toString(port));
			port = configuration.getAttribute(ConfigurationAttributes.ATTR_GDBMI_PORT_NUMBER, ConfigurationAttributes.ATTR_GDBMI_PORT_NUMBER_DEFAULT);
			lst.add("-gdbmiport=" + Integer.toString(port));

			// interface
			int hwIndex = configuration.getAttribute(ConfigurationAttributes.HARDWARE_INTERFACE, ConfigurationAttributes.HARDWARE_INTERFACE_DEFAULT);
			// Index order matches peInterfaces and IPridefenUtil.interfaceType: 0 Multilink, 1 to 3
			// Cyclone, 4 and 5 TraceLink, 6 OpenSDA.
			switch (hwIndex) {
			case 0: 
				param = "USBMULTILINK";
				break;
			case 1:
			case 2:
			case 3:
				param = "CYCLONE";
				break;
			case 4:
			case 5:
				param = "TRACELINK"; 
				break;
			case 6:
				param = "OPENSDA"; 
				break;
			default: break;
			}
			lst.add("-interface=" + param);
			
			String attributeHeader;

			// The header saved by performApply as LAST_ATTRIBUTE_HEADER is used, so a launch finds
			// its own interface's keys whatever configuration the tab shows. The tab's static
			// interface is used only for a configuration that was never applied.
			if (currentHardwareInterface == null || configuration.hasAttribute(ConfigurationAttributes.LAST_ATTRIBUTE_HEADER)) {
				attributeHeader = configuration.getAttribute(ConfigurationAttributes.LAST_ATTRIBUTE_HEADER, ConfigurationAttributes.LAST_ATTRIBUTE_HEADER_DEFAULT);
			}
			else {
				attributeHeader = currentHardwareInterface.attributeHeader;
			}
			
			
			// Every per-interface key below is read with the same header.
			param = configuration.getAttribute(attributeHeader + "SHIFT_FREQ", ConfigurationAttributes.SHIFT_FREQ_DEFAULT);
			lst.add("-speed=" + param);
			// The delay is passed only when its checkbox was saved as set.
			boolean inputBool = configuration.getAttribute(attributeHeader + "DO_RESET_DELAY", ConfigurationAttributes.DO_RESET_DELAY_DEFAULT);
			if (inputBool) {
				param = configuration.getAttribute(attributeHeader + "RESET_DELAY", ConfigurationAttributes.RESET_DELAY_DEFAULT);
				lst.add("-resetdelay=" + param);
			}
			
			boolean portSet = false;
			// Only the two ethernet interfaces, indexes 3 and 5, use the IP and network card
			// options; if both are set, two -port arguments are added, the IP first.
			if (hwIndex == 3 || hwIndex == 5)
			{
				//Set the specify IP
				if(configuration.getAttribute(attributeHeader + "SPECIFY_IP", ConfigurationAttributes.SPECIFY_IP_DEFAULT))
				{
					param = configuration.getAttribute(attributeHeader + "CYCLONE_IP", ConfigurationAttributes.CYCLONE_IP_DEFAULT);
					config.put(sectionString, "SPECIFY_IP", param);
					config.put(sectionString, "SPECIFY_IP_ENABLED", "1");
					lst.add("-port=" + param);
					
					portSet = true;
				}
				else config.put(sectionString, "SPECIFY_IP_ENABLED", "0");
				//set the specify network adapter
				if(configuration.getAttribute(attributeHeader + "SPECIFY_NETWORK_CARD", ConfigurationAttributes.SPECIFY_NETWORK_CARD_DEFAULT))
				{
					
					param = configuration.getAttribute(attributeHeader + "NETWORK_CARD_IP", ConfigurationAttributes.NETWORK_CARD_IP_DEFAULT);
					config.put(sectionString, "SPECIFY_NETWORKCARD", param);
					config.put(sectionString, "SPECIFY_NETWORKCARD_ENABLED", "1");
					lst.add("-port=" + param);
					
					portSet = true;
				}
				else config.put(sectionString, "SPECIFY_NETWORKCARD_ENABLED", "0");
				
			}
			
			// Every other case uses the saved port string, e.g. "-port=USB1".
			if (!portSet) {
				//set the USB Port String
				param = configuration.getAttribute(attributeHeader + "INTERFACE_PORT_STRING", ConfigurationAttributes.INTERFACE_PORT_STRING_DEFAULT);
				lst.add("-port=" + param);
			}
			
			// power off after session
			boolean powerOff = configuration.getAttribute(attributeHeader + "POWER_OFF", ConfigurationAttributes.POWER_OFF_DEFAULT);
			if (powerOff) {
				// Added only when the power-off option is set.
				lst.add("-CyclonePro_poweroffonexit=1");
			}  
			
			// provide power
			boolean providePower = configuration.getAttribute(attributeHeader + "PROVIDE_POWER", ConfigurationAttributes.PROVIDE_POWER_DEFAULT);
			// Power settings go to config.ini only; with power not provided just the relay flag 0
			// is written.
			if (providePower) {
				config.put(sectionString, "USE_CYCLONEPRO_RELAYS", "1");
				switch (hwIndex) {
				case 1: case 2: case 3: case 4: case 5:
					param = configuration.getAttribute(attributeHeader + "POWER_DOWN_DELAY", "0");
					config.put(sectionString, "CyclonePro_PowerDownDelay", param);
					param = configuration.getAttribute(attributeHeader + "POWER_UP_DELAY", "0");
					config.put(sectionString, "CyclonePro_PowerUpDelay", param);
					// The saved combo index is mapped: 0 stays 0, 1 becomes 128 and 2 becomes 255;
					// any other value is written unchanged.
					int regVoltage = configuration.getAttribute(attributeHeader + "REGULATOR_VOLTAGE", ConfigurationAttributes.REGULATOR_VOLTAGE_DEFAULT);
					switch (regVoltage) {
					case 0: regVoltage = 0; break;
					case 1: regVoltage = 128; break;
					case 2: regVoltage = 255; break;
					default: break;
					}
					config.put(sectionString, "CyclonePro_currentvoltage", regVoltage);

					break;
				// Index 0 writes its delays under its own keys and writes no voltage.
				case 0:
					param = configuration.getAttribute(attributeHeader + "POWER_DOWN_DELAY", "0");
					config.put(sectionString, "Multilink_PowerDownDelay", param);
					param = configuration.getAttribute(attributeHeader + "POWER_UP_DELAY", "0");
					config.put(sectionString, "Multilink_PowerUpDelay", param);

					break;
				// Index 6 writes only the relay flag.
				default: break;
				}
			}
			else config.put(sectionString, "USE_CYCLONEPRO_RELAYS", "0");
			//Check and set advanced options
			lst = AdvancedProgrammingDialog.getGdbServerCommandLineArray(lst, config, configuration);
			
			// Get our server token
			String corbaIdentifier = Server.getCorbaIdentifier();
			
			// Set the token in the config.ini file
			if(corbaIdentifier.isEmpty())
				corbaError = 1;					
			else{
				corbaError = 0;
				config.put("GENERAL", "CORBA_IDENTIFIER0", corbaIdentifier.substring(0, 255));
				config.put("GENERAL", "CORBA_IDENTIFIER1", corbaIdentifier.substring(255));
			}
			// Save the information to a file.
			config.store(); /* Write to config.ini */
			
			lst.add("-configfile=" + configPath);
			
			/* Add the Pridefen GDB server options */
			param = configuration.getAttribute(ConfigurationAttributes.GDB_OPTIONS, ConfigurationAttributes.GDB_OPTIONS_DEFAULT);
			// The whole options string is one element; getGdbServerCommandLine joins it with
			// spaces, and an empty string still adds an empty element.
			lst.add(param);
		} catch (CoreException e) {
			Activator.log(e);
			return null;
		} catch (IOException e) {
			// An I/O failure is only printed, and the arguments collected so far are returned.
			e.printStackTrace();
		}
		return lst.toArray(new String[0]);
	}	
	

	public static String getGdbClientCommand(ILaunchConfiguration configuration) {
		String executable = null;
		try {
			// CDT's default GDB command preference is the fallback, or "gdb" when that preference
			// is unset.
			String defaultGdbCommand = Platform.getPreferencesService().getString(
				"org.eclipse.cdt.dsf.gdb", "defaultGdbCommand", "gdb", null); //$NON-NLS-1$ //$NON-NLS-2$
			executable = configuration.getAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", defaultGdbCommand);

			IStringVariableManager manager = VariablesPlugin.getDefault().getStringVariableManager();
			// Eclipse variables are resolved first, then build-specific macros when a build
			// configuration is found.
			executable = manager.performStringSubstitution(executable, false).trim();
			
			ICConfigurationDescription buildConfig = Utils.getBuildConfig(configuration);
			if (buildConfig != null) {
				executable = Utils.resolveAll(executable, buildConfig);	
			}
			
			
		} catch (CoreException e) {
			Activator.log(e);
			return null;
		}
		return executable;
	}
	
	
	
	public static String getGdbClientCommandLine(ILaunchConfiguration configuration) {
		String[] cmdLineArray = getGdbClientCommandLineArray(configuration);
		return Utils.join(cmdLineArray, " ");
	}
	
	
	public static String[] getGdbClientCommandLineArray(ILaunchConfiguration configuration) {

		List<String> lst = new ArrayList<String>();

		// command
		final String executable = getGdbClientCommand(configuration);
		// No executable means no command line.
		if(executable==null || executable.length()==0) return null;
		lst.add(executable);
		
		// interpreter
		lst.add("--interpreter=mi2"); //$NON-NLS-1$
		
		// -nx option
		lst.add("--nx"); //$NON-NLS-1$
			
		// other options
		try {
			String other = configuration.getAttribute(
				ConfigurationAttributes.GDB_CLIENT_OTHER_OPTIONS,
				ConfigurationAttributes.GDB_CLIENT_OTHER_OPTIONS_DEFAULT).trim(); //$NON-NLS-1$
			if (other.length() > 0) {
				// Options are split so quoted text stays one argument.
				lst.addAll(splitOptions(other));
			}
		} catch (CoreException e) {
			Activator.log(e);
		}

		return lst.toArray(new String[0]);
	}

	/**
	 * Parser states: between tokens, inside an unquoted token, or inside a double-quoted token.
	 */
	private enum State { None, InOption, InString };
	
	/*
	 * Utility method to split a string into options separated by spaces;
	 * text between double quotes forms a single option.
	 */
	private static List<String> splitOptions(String str) {
		// Splits on single spaces only; double quotes group text. For -ex "set x 1" -q the result
		// is ["-ex", "set x 1", "-q"]. A quote inside an unquoted token is kept as a character,
		// and an unclosed quote runs to the end.
		List<String> lst = new ArrayList<String>();

		State state = State.None;
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);

			switch (state) {
			case None:
				if (ch == '"') {
					// The buffer is cleared when a token starts, so the quotes themselves are
					// never part of the result.
					sb.setLength(0);
					state = State.InString;
				} else if (ch == ' ') {
					// NOP
				} else {
					sb.setLength(0);
					sb.append(ch);
					state = State.InOption;
				}
				break;
			case InOption:
				if (ch != ' ') {
					sb.append(ch);
				} else {
					lst.add(sb.toString());
					state = State.None;
				}
				break;
			case InString:
				if (ch != '"') {
					sb.append(ch);
				} else {
					lst.add(sb.toString());
					state = State.None;
				}
				break;				
			}
		}
		// The last token has no space or quote after it, so it is added here; an empty quoted pair
		// still yields an empty element.
		if (state == State.InOption || state == State.InString) {
			lst.add(sb.toString());
		}
		return lst;
	}
	

	
	/**
	 * This class represents the settings associated with an interface type
	 * in the hwInterface tab
	 */
	public class HwInterface {
		
		/**
		 * Interface whose keys and widget rules this object handles; its ordinal indexes
		 * detectedHardwareInterfaces.
		 */
		IPridefenUtil.interfaceType currentInterface;
		/**
		 * Prefix of every per-interface key; performApply saves it as LAST_ATTRIBUTE_HEADER.
		 */
		String attributeHeader;
		/**
		 * Default delay strings; index 6 uses empty strings since it has no power options.
		 */
		String defaultPowerDownDelay;
		String defaultPowerUpDelay;
		
		/**
		 * Each interface gets its own postfix between dots, giving seven separate sets of keys in
		 * one configuration.
		 */
		HwInterface(IPridefenUtil.interfaceType type) {
			this.currentInterface = type;
			
			String postfix="";
			switch (type) {
				case MULTILINK: this.defaultPowerDownDelay = "250"; 
								this.defaultPowerUpDelay = "1000"; 
								postfix = ".ml."; break;
				case CYCLONE_SERIAL: this.defaultPowerDownDelay = "250"; 
									this.defaultPowerUpDelay = "250"; 
									postfix = ".cyc_ser."; break;
				case CYCLONE_USB: this.defaultPowerDownDelay = "250"; 
									this.defaultPowerUpDelay = "250"; 
									postfix = ".cyc_usb."; break;
				case CYCLONE_ETHERNET: this.defaultPowerDownDelay = "250"; 
									this.defaultPowerUpDelay = "250"; 
									postfix = ".cyc_eth."; break;
				case TRACELINK_USB: this.defaultPowerDownDelay = "250"; 
									this.defaultPowerUpDelay = "250"; 
									postfix = ".trc_usb."; break;
				case TRACELINK_ETHERNET: this.defaultPowerDownDelay = "250"; 
									this.defaultPowerUpDelay = "250"; 
									postfix = ".trc_eth."; break;
				case OPENSDA: this.defaultPowerDownDelay = ""; 
									this.defaultPowerUpDelay = ""; 
									postfix = ".sda."; break;
				default: break;
			}
			// All keys of one interface share this prefix. For Multilink the frequency key is
			// "com.pridefen.debug.gdbjtag.ppc.ml.SHIFT_FREQ".
			this.attributeHeader = ConfigurationAttributes.PREFIX + postfix;
		}
		
		/**
		 * Sets the default settings for the hardware interface
		 */
		public void setupDefaults(ILaunchConfigurationWorkingCopy config) {
			// Writes all fourteen per-interface keys, so a later read never falls back to a
			// different default.
			config.setAttribute(attributeHeader + "INTERFACE_PORT", ConfigurationAttributes.INTERFACE_PORT_DEFAULT);
			config.setAttribute(attributeHeader + "INTERFACE_PORT_STRING", ConfigurationAttributes.INTERFACE_PORT_STRING_DEFAULT);
			config.setAttribute(attributeHeader + "SPECIFY_IP", ConfigurationAttributes.SPECIFY_IP_DEFAULT);
			config.setAttribute(attributeHeader + "CYCLONE_IP", ConfigurationAttributes.CYCLONE_IP_DEFAULT);
			config.setAttribute(attributeHeader + "SPECIFY_NETWORK_CARD", ConfigurationAttributes.SPECIFY_NETWORK_CARD_DEFAULT);
			config.setAttribute(attributeHeader + "NETWORK_CARD_IP", ConfigurationAttributes.NETWORK_CARD_IP_DEFAULT);
			config.setAttribute(attributeHeader + "PROVIDE_POWER", ConfigurationAttributes.PROVIDE_POWER_DEFAULT);
			config.setAttribute(attributeHeader + "POWER_OFF", ConfigurationAttributes.POWER_OFF_DEFAULT);
			config.setAttribute(attributeHeader + "REGULATOR_VOLTAGE", ConfigurationAttributes.REGULATOR_VOLTAGE_DEFAULT);
			config.setAttribute(attributeHeader + "POWER_DOWN_DELAY", defaultPowerDownDelay);
			config.setAttribute(attributeHeader + "POWER_UP_DELAY", defaultPowerUpDelay);
			config.setAttribute(attributeHeader + "SHIFT_FREQ", ConfigurationAttributes.SHIFT_FREQ_DEFAULT);
			config.setAttribute(attributeHeader + "DO_RESET_DELAY", ConfigurationAttributes.DO_RESET_DELAY_DEFAULT);
			config.setAttribute(attributeHeader + "RESET_DELAY", ConfigurationAttributes.RESET_DELAY_DEFAULT);
		}
		
		/**
		 * Fills the shared widgets from this interface's keys; detectedHardwareInterfaces must
		 * already hold seven entries.
		 */
		public void loadSettings(ILaunchConfiguration config) {
			try {
				
				portCombo.setItems(detectedHardwareInterfaces.get(currentInterface.ordinal()).getComboString());
				
				String inputText = config.getAttribute(attributeHeader + "INTERFACE_PORT_STRING", ConfigurationAttributes.INTERFACE_PORT_STRING_DEFAULT);
				// The port is matched by its string, not its saved index, so a reordered or
				// shorter port list still finds the same device.
				int inputInt = detectedHardwareInterfaces.get(currentInterface.ordinal()).ports.indexOf(inputText);
				if(inputInt != -1)
				{
					portCombo.select(inputInt);
				}
				else {
					// When the saved port is gone, the first port is selected; on an empty combo
					// nothing gets selected.
					inputInt = 0;
					portCombo.select(inputInt);
				}				
				
				Boolean inputBool = config.getAttribute(attributeHeader + "SPECIFY_IP", ConfigurationAttributes.SPECIFY_IP_DEFAULT);
				specifyIPButton.setSelection(inputBool);
				// The text follows its checkbox here; updatePanelElements below may disable it
				// again for interfaces without network options.
				specifyIPText.setEnabled(inputBool);
				
				inputBool = config.getAttribute(attributeHeader + "SPECIFY_NETWORK_CARD", ConfigurationAttributes.SPECIFY_NETWORK_CARD_DEFAULT);
				specifyNetworkCardButton.setSelection(inputBool);
				specifyNetworkCardText.setEnabled(inputBool);
				
				inputText = config.getAttribute(attributeHeader + "CYCLONE_IP", ConfigurationAttributes.CYCLONE_IP_DEFAULT);
				specifyIPText.setText(inputText);
				
				inputText = config.getAttribute(attributeHeader + "NETWORK_CARD_IP", ConfigurationAttributes.NETWORK_CARD_IP_DEFAULT);
				specifyNetworkCardText.setText(inputText);
				
				inputBool = config.getAttribute(attributeHeader + "PROVIDE_POWER", ConfigurationAttributes.PROVIDE_POWER_DEFAULT);
				providePowerButton.setSelection(inputBool);
				
				inputBool = config.getAttribute(attributeHeader + "POWER_OFF", ConfigurationAttributes.POWER_OFF_DEFAULT);
				powerOffButton.setSelection(inputBool);
				
				inputInt = config.getAttribute(attributeHeader + "REGULATOR_VOLTAGE", ConfigurationAttributes.REGULATOR_VOLTAGE_DEFAULT);
				// The saved index is selected directly; -1 leaves nothing selected.
				voltageCombo.select(inputInt);
				
				inputText = config.getAttribute(attributeHeader + "POWER_DOWN_DELAY",defaultPowerDownDelay);
				powerDownDelayText.setText(inputText);
				
				inputText = config.getAttribute(attributeHeader + "POWER_UP_DELAY", defaultPowerUpDelay);
				powerUpDelayText.setText(inputText);
				
				inputText = config.getAttribute(attributeHeader + "SHIFT_FREQ", ConfigurationAttributes.SHIFT_FREQ_DEFAULT);
				freqText.setText(inputText);
				
				inputBool = config.getAttribute(attributeHeader + "DO_RESET_DELAY", ConfigurationAttributes.DO_RESET_DELAY_DEFAULT);
				delayAfterResetButton.setSelection(inputBool);
				
				inputText = config.getAttribute(attributeHeader + "RESET_DELAY", ConfigurationAttributes.RESET_DELAY_DEFAULT);
				delayAfterResetText.setText(inputText);
				
				// Runs last so the interface-specific disables override the enables set above.
				updatePanelElements(); //grays out disabled buttons/fields, etc
			
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
		
		public void saveSettings(ILaunchConfigurationWorkingCopy config) {
			// -1 when no port is selected.
			int inputInt = portCombo.getSelectionIndex();
			config.setAttribute(attributeHeader + "INTERFACE_PORT", inputInt);
			
			//set the interface port string
			try {
				// With no selection or a stale index the lookup throws and is ignored, keeping the
				// previously saved port string.
				String inputText = detectedHardwareInterfaces.get(currentInterface.ordinal()).ports.get(inputInt);
				config.setAttribute(attributeHeader + "INTERFACE_PORT_STRING", inputText);
			}
			catch(IndexOutOfBoundsException e){
			} 
			
			//set the checkboxes for the ip & network card
			if(specifyIPButton.getSelection())
			{
				// Each checkbox is saved as its own boolean under this interface's prefix.
				config.setAttribute(attributeHeader + "SPECIFY_IP", true);
			} else{
				config.setAttribute(attributeHeader + "SPECIFY_IP", false);
			}
			
			if(specifyNetworkCardButton.getSelection())
			{
				config.setAttribute(attributeHeader + "SPECIFY_NETWORK_CARD", true);
			} else{
				config.setAttribute(attributeHeader + "SPECIFY_NETWORK_CARD", false);
			}
			
			//set the text boxes for the network card & ip
			String inputText = specifyIPText.getText().trim(); 
			config.setAttribute(attributeHeader + "CYCLONE_IP", inputText);
			
			inputText = specifyNetworkCardText.getText().trim(); 
			config.setAttribute(attributeHeader + "NETWORK_CARD_IP", inputText);
			
			if(providePowerButton.getSelection())
			{
				config.setAttribute(attributeHeader + "PROVIDE_POWER", true);
			} else{
				config.setAttribute(attributeHeader + "PROVIDE_POWER", false);
			}
						
			if(powerOffButton.getSelection())
			{
				config.setAttribute(attributeHeader + "POWER_OFF", true);
			} else{
				config.setAttribute(attributeHeader + "POWER_OFF", false);
			}

			// Saves the combo index, or -1 when nothing is selected.
			config.setAttribute(attributeHeader + "REGULATOR_VOLTAGE", voltageCombo.getSelectionIndex());
			
			inputText = powerDownDelayText.getText().trim(); 
			config.setAttribute(attributeHeader + "POWER_DOWN_DELAY", inputText);
			
			inputText = powerUpDelayText.getText().trim(); 
			config.setAttribute(attributeHeader + "POWER_UP_DELAY", inputText);
			
			inputText = freqText.getText().trim(); 
			config.setAttribute(attributeHeader + "SHIFT_FREQ", inputText);
			
			if(delayAfterResetButton.getSelection())
			{
				config.setAttribute(attributeHeader + "DO_RESET_DELAY", true);
			} else{
				config.setAttribute(attributeHeader + "DO_RESET_DELAY", false);
			}
			
			// Saved even while its checkbox is off, so the value comes back when it is checked
			// again.
			inputText = delayAfterResetText.getText().trim(); 
			config.setAttribute(attributeHeader + "RESET_DELAY", inputText);
			
			
		}
		
		/**
		 * Display and hide various elements on the panel depending on the interface.
		 */
		void updatePanelElements() {
			// Everything is enabled first, then the switch below disables what this interface
			// cannot use.
			specifyIPButton.setEnabled(true);
			specifyNetworkCardButton.setEnabled(true);
			specifyIPText.setEnabled(true);
			specifyNetworkCardText.setEnabled(true);
			portCombo.setEnabled(true);
			voltageCombo.setEnabled(true);
			providePowerButton.setEnabled(true);
			powerOffButton.setEnabled(true);
			powerDownDelayText.setEnabled(true);
			powerUpDelayText.setEnabled(true);
			freqText.setEnabled(true);
			
			//save off the port string associated with the location before reloading
			int target_index = portCombo.getSelectionIndex();
			if (target_index != -1) {
				//its been set before - make sure it was for the correct manufacturer
				String selected_value = portCombo.getItem(target_index);
				String[] items = detectedHardwareInterfaces.get(currentInterface.ordinal()).getComboString();
				target_index = Arrays.asList(items).indexOf(selected_value);
				target_index = target_index == -1 ? 0 : target_index; //if location not found, select first
			}
			// Items are replaced after the old text was read, because setItems drops the
			// selection.
			portCombo.setItems(detectedHardwareInterfaces.get(currentInterface.ordinal()).getComboString());
			
			portCombo.select(target_index);

			switch (currentInterface) {
				// Index 0 has no network options and no voltage choice.
				case MULTILINK :
					specifyIPButton.setEnabled(false);
					specifyNetworkCardButton.setEnabled(false);
					specifyIPText.setEnabled(false);
					specifyNetworkCardText.setEnabled(false);
					voltageCombo.setEnabled(false);
					
					break;
				// Serial and USB interfaces have no network options but keep the power controls.
				case CYCLONE_SERIAL :
				case CYCLONE_USB :
				case TRACELINK_USB :
					specifyIPButton.setEnabled(false);
					specifyNetworkCardButton.setEnabled(false);
					specifyIPText.setEnabled(false);
					specifyNetworkCardText.setEnabled(false);
					break;
				// Ethernet interfaces: each text is usable only with its checkbox, and the port
				// combo is disabled while either is checked, since the server then gets that value
				// as -port.
				case CYCLONE_ETHERNET :
				case TRACELINK_ETHERNET :
					//grey out the IP and MAC address if the check-boxes aren't checked
					if(!specifyIPButton.getSelection())specifyIPText.setEnabled(false);
					if(!specifyNetworkCardButton.getSelection())specifyNetworkCardText.setEnabled(false);
					//if we are using one of the ethernet interfaces then the USB location should be greyed out
					if(specifyIPButton.getSelection() || specifyNetworkCardButton.getSelection())portCombo.setEnabled(false);
					break;
				// Index 6 disables the network options, the speed field and every power control.
				case OPENSDA :
					specifyIPButton.setEnabled(false);
					specifyNetworkCardButton.setEnabled(false);
					specifyIPText.setEnabled(false);
					specifyNetworkCardText.setEnabled(false);
					freqText.setEnabled(false);
					voltageCombo.setEnabled(false);
					providePowerButton.setEnabled(false);
					powerOffButton.setEnabled(false);
					powerDownDelayText.setEnabled(false);
					powerUpDelayText.setEnabled(false);
					break;
				default:
					break;
			}
		}
	}
}
