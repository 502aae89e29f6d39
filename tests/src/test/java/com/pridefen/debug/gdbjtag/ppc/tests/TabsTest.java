/*
 * Builds the launch dialog's five tabs in a fresh open shell for each test and checks them against
 * the server files chosen by TestUtil.useStubServer: port lists, device files and flash
 * algorithms. saved() makes a configuration from every tab's defaults, as the dialog does, and
 * apply() copies one tab's state into it, as Apply does. Widgets are reached by field name through
 * TestUtil.get. Most tests change widgets, apply, check the stored attributes, then have a new tab
 * read them back. The last two tests use the interface and device helper and the device tree
 * without any tab.
 */
package com.pridefen.debug.gdbjtag.ppc.tests;

import static com.pridefen.debug.gdbjtag.ppc.tests.TestUtil.choose;
import static com.pridefen.debug.gdbjtag.ppc.tests.TestUtil.click;
import static com.pridefen.debug.gdbjtag.ppc.tests.TestUtil.get;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pridefen.debug.gdbjtag.pne.api.IPridefenUtil;
import com.pridefen.debug.gdbjtag.pne.api.PridefenUtil;
import com.pridefen.debug.gdbjtag.ppc.ui.AdvancedProgrammingDialog;
import com.pridefen.debug.gdbjtag.ppc.ui.DeviceTree;
import com.pridefen.debug.gdbjtag.ppc.ui.TabDebugger;
import com.pridefen.debug.gdbjtag.ppc.ui.TreeLabelProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The launch dialog's tabs, in a shell of the test workbench, with configurations of the launch manager. */
public class TabsTest {
	private static final String P = "com.pridefen.debug.gdbjtag.ppc.";
	/**
	 * Expected port list for interface index 0, with each item written as port - description.
	 */
	private static final String[] MULTILINK_PORTS = { "USB1 - USB Multilink Universal FX (PE6011234)",
			"USB2 - USB Multilink Universal (PE5016789)" };

	private Shell shell;
	private ILaunchConfigurationTab[] tabs;

	@BeforeClass
	public static void useStubServer() {
		TestUtil.useStubServer();
	}

	@Before
	public void openTabs() {
		// A new shell and tab set per test keeps widget state from carrying over, and opening the
		// shell lets layouts give widgets real sizes.
		shell = new Shell(Display.getDefault());
		tabs = TestUtil.createTabs(shell);
		shell.open();
	}

	@After
	public void closeTabs() {
		shell.dispose();
	}

	/** A new configuration with every tab's defaults, saved, as the dialog makes it. */
	private ILaunchConfiguration saved(String name) throws Exception {
		// Defaults come from all five tabs, so each tab also finds the attributes the others own.
		ILaunchConfigurationWorkingCopy wc = TestUtil.newConfiguration(name);
		for (ILaunchConfigurationTab tab : tabs) {
			tab.setDefaults(wc);
		}
		return wc.doSave();
	}

	/** Applies the tab to the configuration and saves it, as the dialog's Apply does. */
	private static ILaunchConfiguration apply(ILaunchConfigurationTab tab, ILaunchConfiguration config) throws Exception {
		ILaunchConfigurationWorkingCopy wc = config.getWorkingCopy();
		tab.performApply(wc);
		return wc.doSave();
	}

	/**
	 * Sends a Verify event for one typed character. A listener that rejects it sets doit to false,
	 * so the result says whether the field accepts the key.
	 */
	private static boolean verifies(Text text, char typed) {
		Event e = new Event();
		e.character = typed;
		e.text = String.valueOf(typed);
		e.doit = true;
		text.notifyListeners(SWT.Verify, e);
		return e.doit;
	}

	@Test
	public void tabGroupShowsMainDebuggerStartupSourceCommon() throws Exception {
		ILaunchConfiguration config = saved("group");
		List<String> names = new ArrayList<>();
		for (ILaunchConfigurationTab tab : tabs) {
			names.add(tab.getName());
			tab.initializeFrom(config.getWorkingCopy());
			// Each tab, shown a configuration that holds only defaults, must have no error message
			// and must be valid.
			assertNull(tab.getName() + ": " + tab.getErrorMessage(), tab.getErrorMessage());
			assertTrue(tab.getName(), tab.isValid(config));
		}
		assertEquals(Arrays.asList("Main", "Debugger", "Startup", "Source", "Common"), names);
	}

	@Test
	public void mainTabGeneratesUpTo16ElfRowsAndKeepsThem() throws Exception {
		ILaunchConfigurationTab main = tabs[0];
		ILaunchConfiguration config = saved("main");
		main.initializeFrom(config.getWorkingCopy());
		Text count = get(main, "numberEntriesText");
		Button generate = get(main, "generateElfFieldsButton");
		// a dialog of ordinary size, where two rows fit without scrolling
		shell.setSize(900, 700);
		main.getControl().setBounds(shell.getClientArea());

		// 17 exceeds the limit of 16, so the message appears, the count is set back to 16 and no
		// rows are made.
		count.setText("17");
		click(generate);
		Label error = get(main, "errorLabel");
		assertEquals("You must select 16 ELF entries or less", error.getText());
		// The label must be at least its preferred width, so the message is not cut off.
		assertTrue("the message is shown whole", error.getSize().x >= error.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
		assertEquals("16", count.getText());
		assertEquals(0, ((Object[]) get(main, "elfFileEntryArray")).length);

		count.setText("2");
		click(generate);
		assertEquals("", error.getText());
		Object[] rows = get(main, "elfFileEntryArray");
		assertEquals(2, rows.length);
		for (Object row : rows) {
			Text elf = get(row, "elfText");
			// Rows must have a size right after Generate, without waiting for a later layout.
			assertTrue("the row is shown at once", elf.getSize().x > 0 && elf.getSize().y > 0);
		}
		Text offset = get(rows[1], "imageOffset");
		// The offset field takes hexadecimal digits only: F is accepted and g is refused.
		assertTrue(verifies(offset, 'F'));
		assertFalse(verifies(offset, 'g'));
		((Text) get(rows[0], "elfText")).setText("/tmp/a1.elf");
		((Text) get(rows[1], "elfText")).setText("/tmp/a2.elf");
		offset.setText("8000");
		config = apply(main, config);

		assertEquals(Arrays.asList("/tmp/a1.elf", "/tmp/a2.elf"), config.getAttribute(P + "ELVES", new ArrayList<String>()));
		// Row 0's offset stays empty and is kept as "", so offsets line up with ELVES by position.
		assertEquals(Arrays.asList("", "8000"), config.getAttribute(P + "ELVES_OFFSET", new ArrayList<String>()));
		// Shrinking to one row is never applied, so the saved configuration still lists both
		// files.
		count.setText("1");
		click(generate);
		// the generator's label, field, button and message, and the one row's five widgets
		assertEquals("no offset field of a removed row stays", 4 + 5, ((Composite) get(main, "elfComp")).getChildren().length);
		// A new tab reads the two stored files. The getters are called by reflection because
		// ILaunchConfigurationTab does not declare them.
		ILaunchConfigurationTab reopened = TestUtil.createTabs(shell)[0];
		reopened.initializeFrom(config);
		assertArrayEquals(new String[] { "/tmp/a1.elf", "/tmp/a2.elf" },
				(String[]) reopened.getClass().getMethod("getAdditionalElfFiles").invoke(reopened));
		assertArrayEquals(new String[] { "", "8000" },
				(String[]) reopened.getClass().getMethod("getAdditionalElfFilesOffset").invoke(reopened));
	}

	@Test
	public void debuggerTabKeepsSettingsPerInterfaceAndListsPortsWhenOpened() throws Exception {
		ILaunchConfigurationTab debugger = tabs[1];
		ILaunchConfigurationWorkingCopy wc = saved("debugger").getWorkingCopy();
		// Defaults differ per interface prefix: 250 for ml. and an empty value for sda., which is
		// shown stored because the default x does not come back.
		assertEquals("250", wc.getAttribute(P + "ml.POWER_DOWN_DELAY", ""));
		assertEquals("", wc.getAttribute(P + "sda.POWER_DOWN_DELAY", "x"));
		wc.setAttribute(P + "ml.INTERFACE_PORT_STRING", "USB2");
		ILaunchConfiguration config = wc.doSave();
		debugger.initializeFrom(config.getWorkingCopy());

		Combo ports = get(debugger, "portCombo");
		assertArrayEquals(MULTILINK_PORTS, ports.getItems());
		// USB2 was stored for the ml. interface, so the second port is selected, and Refresh keeps
		// it.
		assertEquals(1, ports.getSelectionIndex());
		click(get(debugger, "refreshButton"));
		assertEquals(MULTILINK_PORTS[1], ports.getText());

		Text freq = get(debugger, "freqText");
		// 5000 is the default frequency, and localLaunchButton is selected by default.
		assertEquals("5000", freq.getText());
		assertTrue(((Button) get(debugger, "localLaunchButton")).getSelection());
		freq.setText("1000");
		config = apply(debugger, config);
		assertEquals("1000", config.getAttribute(P + "ml.SHIFT_FREQ", ""));
		assertEquals("USB2", config.getAttribute(P + "ml.INTERFACE_PORT_STRING", ""));

		Combo interfaces = get(debugger, "interfaceCombo");
		// Combo.select sends no event, so Modify is fired by hand to make the tab switch to
		// interface index 3.
		interfaces.select(3);
		interfaces.notifyListeners(SWT.Modify, new Event());
		// Each interface keeps its own frequency, so index 3 shows its default 5000, not the 1000
		// typed for ml., and it lists only its own port.
		assertEquals("5000", freq.getText());
		assertArrayEquals(new String[] { "cyclone-lab - Cyclone Universal on the lab network" }, ports.getItems());
		click(get(debugger, "specifyIPButton"));
		((Text) get(debugger, "specifyIPText")).setText("127.0.0.1");
		config = apply(debugger, config);
		assertEquals(3, config.getAttribute(P + "PE.HARDWARE_INTERFACE", 0));
		assertTrue(config.getAttribute(P + "cyc_eth.SPECIFY_IP", false));
		assertEquals("127.0.0.1", config.getAttribute(P + "cyc_eth.CYCLONE_IP", ""));
		// The ml. frequency is still 1000, so applying one interface leaves another's settings in
		// place.
		assertEquals("1000", config.getAttribute(P + "ml.SHIFT_FREQ", ""));

		// A new tab restores interface index 3 and the IP from the saved configuration.
		ILaunchConfigurationTab reopened = TestUtil.createTabs(shell)[1];
		reopened.initializeFrom(config.getWorkingCopy());
		assertEquals(3, ((Combo) get(reopened, "interfaceCombo")).getSelectionIndex());
		assertEquals("127.0.0.1", ((Text) get(reopened, "specifyIPText")).getText());

		// launched while the tab shows another configuration, of another interface
		reopened.initializeFrom(saved("other").getWorkingCopy());
		// The server command line is built from the saved configuration, not from what the tab
		// shows: -speed=5000 is interface 3's frequency, not the 1000 of ml., and -port is the IP.
		List<String> server = Arrays.asList(TabDebugger.getGdbServerCommandLineArray(config));
		assertTrue(server.toString(), server.contains("-speed=5000") && server.contains("-port=127.0.0.1"));
	}

	@Test
	public void interfacesEnableOnlyTheirControls() throws Exception {
		ILaunchConfigurationTab debugger = tabs[1];
		ILaunchConfiguration config = saved("enable");
		debugger.initializeFrom(config.getWorkingCopy());
		Combo interfaces = get(debugger, "interfaceCombo");
		Button specifyIP = get(debugger, "specifyIPButton");

		assertFalse(specifyIP.getEnabled()); // Multilink
		assertFalse(((Combo) get(debugger, "voltageCombo")).getEnabled());

		interfaces.select(3); // Cyclone Ethernet
		interfaces.notifyListeners(SWT.Modify, new Event());
		assertTrue(specifyIP.getEnabled());
		assertFalse(((Text) get(debugger, "specifyIPText")).getEnabled());
		assertTrue(((Combo) get(debugger, "portCombo")).getEnabled());
		// Checking specify IP moves editing from the port combo to the IP field.
		click(specifyIP);
		assertTrue(((Text) get(debugger, "specifyIPText")).getEnabled());
		assertFalse(((Combo) get(debugger, "portCombo")).getEnabled());

		interfaces.select(6); // OpenSDA
		interfaces.notifyListeners(SWT.Modify, new Event());
		for (String name : new String[] { "specifyIPButton", "freqText", "voltageCombo", "providePowerButton",
				"powerOffButton", "powerDownDelayText", "powerUpDelayText" }) {
			assertFalse(name, ((Control) get(debugger, name)).getEnabled());
		}

		// a remote server leaves only its address editable
		click(get(debugger, "localLaunchButton"));
		// localLaunchButton starts selected, so the click turned it off and the interface combo is
		// disabled.
		assertFalse(interfaces.getEnabled());
		assertTrue(((Text) get(debugger, "serverIpText")).getEnabled());
	}

	@Test
	public void devicesAndCoresComeFromTheServersAddFiles() throws Exception {
		ILaunchConfigurationTab debugger = tabs[1];
		debugger.initializeFrom(saved("device").getWorkingCopy());
		Combo devices = get(debugger, "selectDeviceCombo");
		// A sorted copy is used because only the set of devices is checked, not the combo's order.
		List<String> items = new ArrayList<>(Arrays.asList(devices.getItems()));
		items.sort(null);
		assertEquals(Arrays.asList("MPC5744P", "MPC5748G", "MPC5777C"), items);
		// Until a device is chosen the warning shows and the advanced options stay disabled.
		assertTrue(((ControlDecoration) get(debugger, "deviceWarning")).isVisible());
		assertFalse(((Button) get(debugger, "advancedOptions")).getEnabled());

		choose(devices, devices.indexOf("MPC5748G"));
		assertArrayEquals(new String[] { "e200z4_0", "e200z4_1", "e200z2" }, ((Combo) get(debugger, "selectCoreCombo")).getItems());
		assertFalse(((ControlDecoration) get(debugger, "deviceWarning")).isVisible());
		assertTrue(((Button) get(debugger, "advancedOptions")).getEnabled());

		// the same tab then shows a configuration with no device
		ILaunchConfiguration other = saved("noDevice");
		debugger.initializeFrom(other.getWorkingCopy());
		// A configuration with no device stores "", not the device chosen before, which is shown
		// because the default x does not come back.
		assertEquals("", apply(debugger, other).getAttribute(P + "PE.DEVICE_NAME", "x"));
	}

	@Test
	public void unusableServerFilesAreSkipped() throws Exception {
		ILaunchConfigurationTab debugger = tabs[1];
		File server = Files.createTempDirectory("server").toFile();
		File script = new File(server, "pegdbserver_power_console");
		Files.copy(new File(TestUtil.SERVER_DIR, script.getName()).toPath(), script.toPath());
		// The server script is copied into a temporary folder and made executable. gdbServerPath
		// points there until the finally block restores the usual server.
		script.setExecutable(true);
		// a probe of a type the tab does not know, and one without a description
		Files.write(new File(server, "ports.txt").toPath(),
				Arrays.asList("LegacyProbe : LPT1 : Parallel port", "USBMultilink : USB3", "USBMultilink : USB1 : Multilink"));
		ILaunchConfigurationWorkingCopy wc = saved("files").getWorkingCopy();
		wc.setAttribute(P + "PE.DEVICE_NAME", "MPC5748G");
		InstanceScope.INSTANCE.getNode("com.pridefen.debug.gdbjtag.ppc").put("gdbServerPath", server.getPath());
		try {
			// the server has no device folder
			debugger.initializeFrom(wc);
			// Of the three port lines, only the known type with a description is kept, and type :
			// port : description becomes port - description.
			assertArrayEquals(new String[] { "USB1 - Multilink" }, ((Combo) get(debugger, "portCombo")).getItems());
			Combo devices = get(debugger, "selectDeviceCombo");
			assertEquals(0, devices.getItemCount());
			assertTrue(((ControlDecoration) get(debugger, "deviceWarning")).isVisible());

			// a file without its device section, and a device without a flash algorithm or a second core name
			File folder = new File(server, "gdi/P&E");
			folder.mkdirs();
			Files.write(new File(folder, "notes.add").toPath(), Arrays.asList("[OTHER]", "X=1"));
			// notes.add lacks a device section and adds nothing. The second file claims two cores
			// but names only CORE0, so one core is listed. No algorithm file leaves the algorithm
			// combo empty.
			Files.write(new File(folder, "pedebug_ppcnexus_mpc0000.add").toPath(),
					Arrays.asList("[ADDDEVICE0]", "DEVICE=MPC0000", "[MPC0000]", "NUMCORES=2", "CORE0=e200z0"));
			debugger.initializeFrom(wc);
			assertArrayEquals(new String[] { "MPC0000" }, devices.getItems());
			choose(devices, 0);
			assertArrayEquals(new String[] { "e200z0" }, ((Combo) get(debugger, "selectCoreCombo")).getItems());
			AdvancedProgrammingDialog dialog = get(debugger, "advancedDialog");
			// Non-blocking open, so the test goes on while the dialog shows.
			dialog.setBlockOnOpen(false);
			dialog.open();
			assertEquals(0, ((Combo) get(dialog, "algorithmSelectCombo")).getItemCount());
			dialog.close();
		} finally {
			TestUtil.useStubServer();
		}
	}

	@Test
	public void advancedOptionsDialogKeepsAlgorithmScriptAndRanges() throws Exception {
		ILaunchConfigurationTab debugger = tabs[1];
		ILaunchConfiguration config = saved("advanced");
		debugger.initializeFrom(config.getWorkingCopy());
		Combo devices = get(debugger, "selectDeviceCombo");
		choose(devices, devices.indexOf("MPC5748G"));
		AdvancedProgrammingDialog dialog = get(debugger, "advancedDialog");
		// Set before the click that opens the dialog, so the click returns while the dialog is
		// open.
		dialog.setBlockOnOpen(false);
		click(get(debugger, "advancedOptions"));

		Combo algorithms = get(dialog, "algorithmSelectCombo");
		assertArrayEquals(new String[] { "nxp_mpc5748g_1x32x6144k_cflash.pcp" }, algorithms.getItems());
		assertEquals(0, algorithms.getSelectionIndex());
		click(get(dialog, "alternativeAlgorithmButton"));
		click(get(dialog, "macScriptButton"));
		((Text) get(dialog, "macScriptText")).setText("/tmp/init.mac");
		Object[] ranges = get(dialog, "preserveRangeArray");
		// Range 1 is enabled with hexadecimal bounds 4000 to 7fff, and range 0 is left off.
		click(get(ranges[1], "preserveRangeButton"));
		((Text) get(ranges[1], "fromText")).setText("4000");
		((Text) get(ranges[1], "toText")).setText("7fff");
		// OK is found by searching the dialog shell's widget tree. Pressing it commits the
		// dialog's values to the tab before apply.
		for (Control child : dialog.getShell().getChildren()) {
			pressOk(child);
		}
		config = apply(debugger, config);

		assertTrue(config.getAttribute(P + "useAlternativeAlgorithm", false));
		assertTrue(config.getAttribute(P + "macScriptEnable", false));
		assertEquals("/tmp/init.mac", config.getAttribute(P + "macScript", ""));
		assertTrue(config.getAttribute(P + "preserveMemory1", false));
		assertEquals("4000", config.getAttribute(P + "preserveMemoryFrom1", ""));
		assertEquals("7fff", config.getAttribute(P + "preserveMemoryTo1", ""));
		// The default is true, so passing needs preserveMemory0 stored as false.
		assertFalse(config.getAttribute(P + "preserveMemory0", true));

		ILaunchConfigurationTab reopenedTab = TestUtil.createTabs(shell)[1];
		reopenedTab.initializeFrom(config.getWorkingCopy());
		AdvancedProgrammingDialog reopened = get(reopenedTab, "advancedDialog");
		reopened.setBlockOnOpen(false);
		// A new tab that reads the saved configuration restores the script and range 1.
		reopened.open();
		assertTrue(((Button) get(reopened, "macScriptButton")).getSelection());
		assertEquals("/tmp/init.mac", ((Text) get(reopened, "macScriptText")).getText());
		assertEquals("4000", ((Text) get(((Object[]) get(reopened, "preserveRangeArray"))[1], "fromText")).getText());
		reopened.close();
	}

	/**
	 * Depth-first search that clicks every button whose text is the OK label.
	 */
	private static void pressOk(Control control) {
		if (control instanceof Button && IDialogConstants.OK_LABEL.equals(((Button) control).getText())) {
			click((Button) control);
		} else if (control instanceof org.eclipse.swt.widgets.Composite) {
			for (Control child : ((org.eclipse.swt.widgets.Composite) control).getChildren()) {
				pressOk(child);
			}
		}
	}

	@Test
	public void startupTabSavesAndRestoresItsSettings() throws Exception {
		ILaunchConfigurationTab startup = tabs[2];
		ILaunchConfiguration config = saved("startup");
		// The Startup tab's defaults are to stop at main and continue.
		assertTrue(config.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.setStopAt", false));
		assertEquals("main", config.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.stopAt", ""));
		assertTrue(config.getAttribute(P + "doContinue", false));
		startup.initializeFrom(config.getWorkingCopy());

		Object image = get(startup, "imageGroup");
		click(get(image, "fileButton"));
		((Text) get(image, "fileText")).setText("/tmp/app.elf");
		((Text) get(image, "offsetText")).setText("1000");
		click(get(startup, "setPcButton"));
		((Text) get(startup, "pcText")).setText("_start");
		click(get(startup, "attachButton"));
		// doContinue is on by default, so this click turns it off.
		click(get(startup, "continueButton"));
		((Text) get(startup, "runCommandsText")).setText("info registers");
		config = apply(startup, config);

		String j = "org.eclipse.cdt.debug.gdbjtag.core.";
		assertFalse(config.getAttribute(j + "useProjBinaryForImage", true));
		assertEquals("/tmp/app.elf", config.getAttribute(j + "imageFileName", ""));
		assertEquals("1000", config.getAttribute(j + "imageOffset", ""));
		assertTrue(config.getAttribute(j + "setPcRegister", false));
		assertEquals("_start", config.getAttribute(j + "pcRegister", ""));
		assertTrue(config.getAttribute(P + "attachToRunning", false));
		assertFalse(config.getAttribute(P + "doContinue", true));
		assertEquals("info registers", config.getAttribute(P + "otherRunCommands", ""));

		ILaunchConfigurationTab reopened = TestUtil.createTabs(shell)[2];
		reopened.initializeFrom(config);
		assertEquals("/tmp/app.elf", ((Text) get(get(reopened, "imageGroup"), "fileText")).getText());
		assertTrue(((Button) get(reopened, "attachButton")).getSelection());
		assertEquals("_start", ((Text) get(reopened, "pcText")).getText());
	}

	@Test
	public void pridefenUtilListsInterfacesAndWritesConfigurations() throws Exception {
		PridefenUtil util = new PridefenUtil();
		List<String> found = new ArrayList<>();
		for (IPridefenUtil.PridefenInterface iface : util.getPridefenInterfaces()) {
			// Fields are read by name and joined as type, port index and port string. The index
			// counts ports within one interface type.
			found.add(get(iface, "interfaceEnum") + " " + get(iface, "port") + " " + get(iface, "portString"));
		}
		assertEquals(Arrays.asList("MULTILINK 0 USB1", "MULTILINK 1 USB2", "CYCLONE_USB 0 USB1",
				"CYCLONE_ETHERNET 0 cyclone-lab", "OPENSDA 0 USB1"), found);

		ILaunchConfigurationWorkingCopy wc = TestUtil.newConfiguration("util");
		// Entry 3 stores interface index 3 and its port string under the cyc_eth. prefix.
		util.setInterfaceType(util.getPridefenInterfaces().get(3), wc);
		assertEquals(3, wc.getAttribute(P + "PE.HARDWARE_INTERFACE", 0));
		assertEquals("cyclone-lab", wc.getAttribute(P + "cyc_eth.INTERFACE_PORT_STRING", ""));
		// A short device name is stored as the full vendor_family_device name it belongs to.
		util.setPridefenDevice("MKL99Z64VAB8", wc);
		assertEquals("Freescale_KL9x_KL99Z64M8", wc.getAttribute(P + "PE.DEVICE_NAME", ""));
	}

	@Test
	public void deviceTreeSharesNodesOfSharedPrefixes() {
		DeviceTree tree = new DeviceTree();
		// Names split at underscores into vendor, family and device, so the two KL9x names share
		// their vendor and family nodes.
		tree.initializeRootNode(new ArrayList<>(Arrays.asList("Freescale_KL9x_KL99Z64M8", "Freescale_KL9x_KL99Z32M8",
				"NXP_MPC57xx_MPC5748G")));
		TreeLabelProvider labels = new TreeLabelProvider();
		Object[] vendors = tree.getElements(null);
		// Vendors come back in insertion order, and so do devices: devices[1] is the second KL9x
		// name.
		assertEquals(Arrays.asList("Freescale", "NXP"), Arrays.asList(labels.getText(vendors[0]), labels.getText(vendors[1])));
		Object[] families = tree.getChildren(vendors[0]);
		assertEquals(1, families.length);
		Object[] devices = tree.getChildren(families[0]);
		assertEquals(2, devices.length);
		assertFalse(tree.hasChildren(devices[1]));
		assertEquals(vendors[0], tree.getParent(families[0]));
		// A leaf rebuilds the full name from its vendor, family and device nodes.
		assertEquals("Freescale_KL9x_KL99Z32M8", DeviceTree.constructVendorFamilyDevice((DeviceTree.Node) devices[1]));
	}
}
