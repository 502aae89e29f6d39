/*
 * Runs whole debug launches through the launch manager. The server script and GDB client in
 * TestUtil.SERVER_DIR print their arguments, their settings and each command received, the
 * commands as lines starting with "command: ". configuration() saves settings as the dialog would,
 * and launch() waits for the last run command. The tests compare the exact server arguments and
 * GDB command sequence, then restart through the session's IGDBProcesses service. A log listener
 * collects error statuses into a shared list, which each test clears before acting and expects
 * still empty afterwards.
 */
package com.pridefen.debug.gdbjtag.ppc.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pridefen.corePlugin.Server;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IContainerDMContext;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunchDelegate;
import org.eclipse.cdt.dsf.gdb.service.IGDBProcesses;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Debug launches and restarts through the launch manager, against the GDB server and client stand-ins. */
public class LaunchTest {
	/**
	 * Prefixes of launch attribute keys: P for this plug-in's own, J for CDT's hardware-debugging
	 * ones, and CYC_ETH for settings kept under the interface prefix cyc_eth.
	 */
	private static final String P = "com.pridefen.debug.gdbjtag.ppc.";
	private static final String J = "org.eclipse.cdt.debug.gdbjtag.core.";
	private static final String CYC_ETH = P + "cyc_eth.";

	private static Shell shell;
	private static ILaunchConfigurationTab debuggerTab;
	private static File dir;
	/** Errors logged while the tests run, such as a request monitor completed twice. */
	private static final List<IStatus> errors = new ArrayList<>();
	// Debug Core's own stream reader may log "Stream closed" when a process it reads is terminated
	private static final ILogListener listener = (status, plugin) -> {
		// Only ERROR statuses from plug-ins other than Debug Core are kept, so warnings and Debug
		// Core's own errors never reach the list.
		if (status.getSeverity() == IStatus.ERROR && !DebugPlugin.getUniqueIdentifier().equals(status.getPlugin())) {
			errors.add(status);
		}
	};

	@BeforeClass
	public static void setUp() throws Exception {
		TestUtil.useStubServer();
		shell = new Shell(Display.getDefault());
		// Index 1 is the Debugger tab, and configuration() reuses this one tab for every
		// configuration it builds.
		debuggerTab = TestUtil.createTabs(shell)[1];
		// a project whose build configuration names the folder of the GDB client stand-in
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("demo");
		// The workspace can outlive a run, so the project is created only when absent, and a newly
		// created project is closed, hence the open.
		if (!project.exists()) {
			project.create(null);
		}
		project.open(null);
		new ProjectScope(project).getNode("org.eclipse.cdt.core").node("Debug").put("cross_prefix",
				TestUtil.SERVER_DIR + File.separator);
		// The three ELF files are left empty, while missing.elf and missing.mac, used by the
		// failure test, are never created.
		dir = Files.createTempDirectory("elves").toFile();
		for (String elf : new String[] { "a1.elf", "a2.elf", "main.elf" }) {
			new File(dir, elf).createNewFile();
		}
		Platform.addLogListener(listener);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		Platform.removeLogListener(listener);
		// Terminating every launch still registered ends the server and GDB processes these tests
		// started, before the shell holding the tab is disposed.
		for (ILaunch launch : DebugPlugin.getDefault().getLaunchManager().getLaunches()) {
			launch.terminate();
		}
		shell.dispose();
	}

	/** A configuration as the launch dialog saves it: the tabs' defaults, then what the user set. */
	private static ILaunchConfiguration configuration(String name, boolean attach, String script) throws Exception {
		ILaunchConfigurationWorkingCopy wc = TestUtil.newConfiguration(name);
		for (ILaunchConfigurationTab tab : TestUtil.createTabs(shell)) {
			tab.setDefaults(wc);
		}
		wc.setAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", "demo");
		wc.setAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", new File(dir, "main.elf").getPath());
		wc.setAttribute(P + "PE.DEVICE_NAME", "MPC5748G");
		wc.setAttribute(P + "PE.HARDWARE_INTERFACE", 3);
		wc.setAttribute(P + "selectedCoreNumber", 2);
		wc.setAttribute(CYC_ETH + "SPECIFY_IP", true);
		wc.setAttribute(CYC_ETH + "CYCLONE_IP", "127.0.0.1");
		// SHIFT_FREQ, RESET_DELAY and CYCLONE_IP reach the server as -speed=2000, -resetdelay=300
		// and -port=127.0.0.1.
		wc.setAttribute(CYC_ETH + "SHIFT_FREQ", "2000");
		wc.setAttribute(CYC_ETH + "DO_RESET_DELAY", true);
		wc.setAttribute(CYC_ETH + "RESET_DELAY", "300");
		wc.setAttribute(CYC_ETH + "PROVIDE_POWER", true);
		wc.setAttribute(CYC_ETH + "REGULATOR_VOLTAGE", 2);
		wc.setAttribute(P + "useAlternativeAlgorithm", true);
		wc.setAttribute(P + "alternativeAlgorithmPath", "/opt/alg.pcp");
		wc.setAttribute(P + "macScriptEnable", true);
		wc.setAttribute(P + "macScript", script);
		wc.setAttribute(P + "preserveMemory0", true);
		// The range is hexadecimal: 1000 to 1fff reaches GDB as monitor preserve0 1 4096 8191,
		// while the unset ranges 1 and 2 go out as preserve1 0 and preserve2 0.
		wc.setAttribute(P + "preserveMemoryFrom0", "1000");
		wc.setAttribute(P + "preserveMemoryTo0", "1fff");
		wc.setAttribute(P + "NUMBER_ELVES", 2);
		wc.setAttribute(P + "ELVES", Arrays.asList(new File(dir, "a1.elf").getPath(), new File(dir, "a2.elf").getPath()));
		// Offsets pair with ELVES by position: a1.elf loads at 0x1000, and a2.elf, with an empty
		// offset, gets a load command with no address.
		wc.setAttribute(P + "ELVES_OFFSET", Arrays.asList("1000", ""));
		// The empty middle line sends no command, so GDB gets only the two set commands.
		wc.setAttribute(P + "gdbClientOtherCommands", "set remotetimeout 60\n\nset tcp auto-retry on");
		wc.setAttribute(P + "otherRunCommands", "info registers");
		wc.setAttribute(P + "attachToRunning", attach);
		// imageOffset 8000 gives load main.elf 0x8000, and with setPcRegister also set $pc=0x8000.
		wc.setAttribute(J + "imageOffset", "8000");
		wc.setAttribute(J + "setPcRegister", true);
		ILaunchConfiguration config = wc.doSave();
		// the user opens the Debugger tab of the saved configuration before launching
		debuggerTab.initializeFrom(config.getWorkingCopy());
		return config;
	}

	/**
	 * Process labels carry the command line, so a part of it picks the process, and get throws
	 * NoSuchElementException when none matches.
	 */
	private static IProcess process(ILaunch launch, String command) {
		return Arrays.stream(launch.getProcesses()).filter(p -> p.getLabel().contains(command)).findFirst().get();
	}

	/**
	 * Keeps only lines starting with "command: ", without that prefix. The waits call it again and
	 * again, so each call must see the output received up to that moment.
	 */
	private static List<String> gdbCommands(IProcess gdb) {
		return Arrays.stream(TestUtil.output(gdb).split("\n")).filter(l -> l.startsWith("command: "))
				.map(l -> l.substring("command: ".length())).collect(Collectors.toList());
	}

	/** Restarts and returns the commands GDB got, once it has as many as expected. */
	private static List<String> restart(ILaunch launch, Map<String, Object> attributes, int expected) throws Exception {
		// Commands already received are counted first, so the list returned holds only what the
		// restart sent.
		IProcess gdb = process(launch, "gdb --interpreter=mi2");
		int before = gdbCommands(gdb).size();
		DsfSession session = DsfSession.getSession(launch.getAttribute(GdbLaunchDelegate.SESSION_ID));
		IGDBProcesses processes = new DsfServicesTracker(null, session.getId()).getService(IGDBProcesses.class);
		CountDownLatch done = new CountDownLatch(1);
		IContainerDMContext container = session::getId;
		// handleCompleted runs on success and failure alike, so the latch opens either way, and
		// the assertion only checks that completion came within 30 seconds.
		processes.restart(container, attributes, new DataRequestMonitor<IContainerDMContext>(null, null) {
			@Override
			protected void handleCompleted() {
				done.countDown();
			}
		});
		assertTrue(done.await(30, TimeUnit.SECONDS));
		// Completion is not taken as proof that GDB has printed the commands, so the test also
		// waits for the expected count. With 0 expected this passes at once.
		TestUtil.waitFor("restart commands", () -> gdbCommands(gdb).size() >= before + expected);
		return gdbCommands(gdb).subList(before, gdbCommands(gdb).size());
	}

	/** Launches the configuration, once GDB has got the last run command. */
	private static ILaunch launch(ILaunchConfiguration config) throws Exception {
		// Launches in debug mode with no progress monitor. info registers is the last run command,
		// so waiting for it waits for the whole start sequence.
		ILaunch launch = config.launch("debug", null);
		IProcess gdb = process(launch, "gdb --interpreter=mi2");
		TestUtil.waitFor("GDB commands", () -> gdbCommands(gdb).contains("info registers"));
		return launch;
	}

	@Test
	public void launchStartsServerAndClientAndSendsTheSequenceThenRestarts() throws Exception {
		ILaunchConfiguration config = configuration("launch", false, "");
		// The script is turned off because an enabled script is checked for existence, and the
		// failure test shows that a missing one ends the launch.
		ILaunchConfigurationWorkingCopy noScript = config.getWorkingCopy();
		noScript.setAttribute(P + "macScriptEnable", false);
		config = noScript.doSave();
		errors.clear();
		ILaunch launch = launch(config);

		IProcess server = process(launch, "pegdbserver_power_console");
		TestUtil.waitFor("server output", () -> TestUtil.output(server).contains("CORBA_IDENTIFIER1"));
		String out = TestUtil.output(server);
		for (String arg : new String[] { "-device=MPC5748G", "-startserver", "-singlesession", "-serverport=7224",
				"-gdbmiport=6224", "-interface=CYCLONE", "-speed=2000", "-resetdelay=300", "-port=127.0.0.1" }) {
			// The trailing newline makes each argument match a whole line, so -speed=2000 cannot
			// match inside a longer value.
			assertTrue(arg, out.contains("argument: " + arg + "\n"));
		}
		String corba = Server.getCorbaIdentifier();
		// The identifier is split at 255 characters: a 300-character one gives its first 255 in
		// CORBA_IDENTIFIER0 and the last 45 in CORBA_IDENTIFIER1, and substring(255) throws if it
		// is shorter.
		assertTrue(out.contains("CORBA_IDENTIFIER0=" + corba.substring(0, 255) + "\n"));
		assertTrue(out.contains("CORBA_IDENTIFIER1=" + corba.substring(255) + "\n"));
		for (String line : new String[] { "SPECIFY_IP=127.0.0.1", "SPECIFY_IP_ENABLED=1", "USE_CYCLONEPRO_RELAYS=1",
				"CyclonePro_currentvoltage=255", "CyclonePro_PowerDownDelay=250", "CURRENT_ALGORITHM_INDEX=0",
				"ALTERNATIVE_ALGORITHM_CHECKBOX=1", "ALTERNATIVE_ALGORITHM_PATH=/opt/alg.pcp" }) {
			assertTrue(line, out.contains(line + "\n"));
		}

		IProcess gdb = process(launch, "gdb --interpreter=mi2");
		assertTrue(TestUtil.output(gdb).startsWith("GDB client arguments: --interpreter=mi2 --nx\n"));
		String main = new File(dir, "main.elf").getPath();
		// The -gdb-set line is the MI text built from -gdb-set, python, print-stack and none
		// joined by spaces. The loads sit between startmultiload and endmultiload, after
		// symbol-file.
		assertEquals(Arrays.asList("set remotetimeout 60", "set tcp auto-retry on",
				"-gdb-set python print-stack none",
				"target remote localhost:7226", "flushreg",
				"monitor semihosting 1,51794", "monitor preserve0 1 4096 8191", "monitor preserve1 0", "monitor preserve2 0",
				"symbol-file " + main, "monitor startmultiload", "load " + new File(dir, "a1.elf").getPath() + " 0x1000",
				"load " + new File(dir, "a2.elf").getPath(), "load " + main + " 0x8000", "monitor endmultiload",
				"monitor selectcore 1 2", "flushreg", "set $pc=0x8000", "tbreak main", "flushreg", "continue",
				"info registers"), gdbCommands(gdb));
		assertEquals("each step completes once", Collections.emptyList(), errors);

		Map<String, Object> attributes = config.getAttributes();
		// After a reset the run command comes before tbreak main and continue, unlike the launch,
		// where it comes last. Six commands are awaited.
		assertEquals(Arrays.asList("monitor _reset", "monitor _nobr", "flushreg", "info registers", "tbreak main",
				"continue"), restart(launch, attributes, 6));
		attributes.put(P + "attachToRunning", true);
		assertEquals(Arrays.asList("tbreak main", "continue"), restart(launch, attributes, 2));
		attributes.put(J + "setStopAt", false);
		attributes.put(P + "doContinue", false);
		// With neither a stop point nor continue the restart sends nothing, and expecting 0 lets
		// the wait pass at once.
		assertEquals(Collections.emptyList(), restart(launch, attributes, 0));
		assertEquals("a restart with nothing to send completes once", Collections.emptyList(), errors);

		// attached to the running target: no reset, no image, the target goes on running
		ILaunchConfigurationWorkingCopy attach = config.getWorkingCopy();
		attach.setAttribute(P + "attachToRunning", true);
		// Compared with the first launch, the flushreg after connecting, the multiload block with
		// its loads and selectcore are gone, while the symbols, $pc and the breakpoint are still
		// set.
		assertEquals(Arrays.asList("set remotetimeout 60", "set tcp auto-retry on", "-gdb-set python print-stack none",
				"target remote localhost:7226", "monitor semihosting 1,51794", "monitor preserve0 1 4096 8191",
				"monitor preserve1 0", "monitor preserve2 0", "symbol-file " + main, "flushreg", "set $pc=0x8000", "tbreak main",
				"continue", "info registers"), gdbCommands(process(launch(attach.doSave()), "gdb --interpreter=mi2")));
		assertEquals("each step of the attach launch completes once", Collections.emptyList(), errors);
	}

	@Test
	public void missingInitScriptOrElfEndsTheLaunch() throws Exception {
		ILaunchConfiguration config = configuration("noScript", false, new File(dir, "missing.mac").getPath());
		int launches = DebugPlugin.getDefault().getLaunchManager().getLaunches().length;
		try {
			config.launch("debug", null);
			fail("launched without its initialization script");
		} catch (CoreException e) {
			assertEquals("The initialization script does not exist", e.getStatus().getMessage());
		}
		// The count is unchanged, so the launch failed before it was added to the launch manager.
		assertEquals(launches, DebugPlugin.getDefault().getLaunchManager().getLaunches().length);

		// GDB has started when the image step finds an additional ELF file missing
		ILaunchConfigurationWorkingCopy noElf = configuration("noElf", false, "").getWorkingCopy();
		noElf.setAttribute(P + "macScriptEnable", false);
		String missing = new File(dir, "missing.elf").getPath();
		noElf.setAttribute(P + "ELVES", Arrays.asList(new File(dir, "a1.elf").getPath(), missing));
		errors.clear();
		try {
			noElf.doSave().launch("debug", null);
			fail("launched without an additional ELF file");
		} catch (CoreException e) {
			assertEquals("The following additional elf file does not exist: " + missing, e.getStatus().getMessage());
		}
		// This launch was added, so it sits at the index equal to the count taken before the first
		// attempt.
		ILaunch launch = DebugPlugin.getDefault().getLaunchManager().getLaunches()[launches];
		IProcess gdb = process(launch, "gdb --interpreter=mi2");
		TestUtil.waitFor("GDB ends", gdb::isTerminated);
		assertEquals("each step completes once", Collections.emptyList(), errors);
		// No load command reached GDB, so the check for the missing file came before any image was
		// loaded.
		assertFalse(gdbCommands(gdb).stream().anyMatch(c -> c.startsWith("load ")));
	}
}
