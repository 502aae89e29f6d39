/*
 * Exercises the definition library through its public calls: parsing the contributed definition
 * files, assembling a definition for a version from holders, listing include files from a tools
 * location, and the two resolvers that pick a version or tools location. Every test shares one
 * piece of state, the errors list, which a log listener fills while the test runs. The listener is
 * added before each test and removed after it, so assertions on logged errors see only what that
 * test caused. JUnit builds a new instance for each test method, so the list starts empty every
 * time.
 */
package com.ralvelor.s32ds.cle.spt.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralvelor.s32ds.cle.spt.core.ASptToolsLocationResolver;
import com.ralvelor.s32ds.cle.spt.core.ASptVersionResolver;
import com.ralvelor.s32ds.cle.spt.core.SptDefinitionParser;
import com.ralvelor.s32ds.cle.spt.model.ISptDefinition;
import com.ralvelor.s32ds.cle.spt.model.ISptInstruction;
import com.ralvelor.s32ds.cle.spt.model.ISptInstructionGroup;
import com.ralvelor.s32ds.cle.spt.model.ISptInstructionOption;
import com.ralvelor.s32ds.cle.spt.model.ISptInstructionParam;
import com.ralvelor.s32ds.cle.spt.model.ISptInstructionParamValue;
import com.ralvelor.s32ds.cle.spt.model.ISptInstructionsHolder;
import com.ralvelor.s32ds.cle.spt.model.SptDefinition;
import com.ralvelor.s32ds.cle.spt.model.SptDefinitions;
import com.ralvelor.s32ds.cle.spt.model.SptInstructionsHolder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The SPT library through its public calls, with the definitions this test bundle contributes. */
public class SptTest {
	/**
	 * Messages of ERROR-severity statuses logged while the current test runs, in the order they
	 * were logged.
	 */
	private final List<String> errors = new ArrayList<>();
	/**
	 * Warnings and infos are dropped, so tests can assert exact error counts.
	 */
	private final ILogListener listener = (status, plugin) -> {
		if (status.getSeverity() == IStatus.ERROR) {
			errors.add(status.getMessage());
		}
	};

	@Before
	public void listen() {
		Platform.addLogListener(listener);
	}

	@After
	public void stopListening() {
		// Without this, listeners from finished tests would stay registered and keep filling lists
		// that no test reads.
		Platform.removeLogListener(listener);
	}

	/**
	 * Keeps iteration order, so equality checks against a list also check the order of the
	 * instructions.
	 */
	private static List<String> names(Iterable<? extends ISptInstruction> instructions) {
		List<String> names = new ArrayList<>();
		instructions.forEach(i -> names.add(i.getName()));
		return names;
	}

	/**
	 * Returns the first instruction with that name, or null if there is none; callers use the
	 * result without checking, so a missing name shows up as a NullPointerException.
	 */
	private static ISptInstruction find(Iterable<? extends ISptInstruction> instructions, String name) {
		for (ISptInstruction i : instructions) {
			if (i.getName().equals(name)) {
				return i;
			}
		}
		return null;
	}

	private static List<String> defaults(ISptInstruction instruction) {
		// Each parameter's default result value in parameter order; for the add instruction this
		// gives WR_0, r0.
		return instruction.getParams().stream().map(p -> p.getDefaultValue().getResultValue()).collect(Collectors.toList());
	}

	@Test
	public void parseReadsContributedFilesAndLogsTheBadOnes() {
		SptDefinitions definitions = SptDefinitionParser.parse();
		// The 2.0 message is matched exactly, but for 9.9 only the prefix up to the bracket is
		// checked, since the text after it varies.
		assertTrue(errors.toString(), errors.contains("Unable to load instructions for 2.0"));
		assertTrue(errors.toString(), errors.stream().anyMatch(e -> e.startsWith("Unable to load instructions for 9.9 [")));

		ISptDefinition definition = definitions.getDefinition("1.0", null);
		List<String> holders = definition.getHolders().stream().map(ISptInstructionsHolder::getName).collect(Collectors.toList());
		// Holders come in a fixed order: directives, then the holder with an empty version, then
		// the one for the requested version.
		assertEquals(Arrays.asList("Directives", "Instructions ()", "Instructions (1.0)"), holders);
		ISptInstructionsHolder holder = definition.getHolders().stream().filter(h -> "1.0".equals(h.getVersion())).findFirst().get();
		assertEquals(Arrays.asList("arith", "branch", "cmp"), names(holder.getInstructions()));

		ISptInstructionGroup arith = (ISptInstructionGroup) find(holder.getInstructions(), "arith");
		ISptInstruction add = find(arith.getInstructions(), "add");
		// addi sits in the first nested group of arith, not among arith's own instructions.
		ISptInstruction addi = find(arith.getInstructionsGroup().iterator().next().getInstructions(), "addi");
		// group params come first; a register param takes the register's default; "comma" adds a comma
		assertEquals(Arrays.asList("WR_0", "r0"), defaults(add));
		assertEquals(Arrays.asList("WR_0", "0,"), defaults(addi));
		assertEquals("addi dst, imm", addi.getSignature());
		assertEquals("add", add.getSignature());
		assertEquals(Arrays.asList("ADDX"), add.getMnemonics());
		assertEquals(Arrays.asList("ADD", "SUB"), addi.getMnemonics());
		assertEquals("#===\n#\n# add instruction\n#\n#===\n", add.getDocumentation(3));

		// a local option without values copies the global one, keeping its own comma flag;
		// with values it replaces it
		ISptInstructionOption branchCond = (ISptInstructionOption) find(holder.getInstructions(), "branch").getParams().get(0);
		// Values are compared in order, so the option must keep the order in which they were
		// declared.
		assertEquals(Arrays.asList("eq", "ne"), branchCond.getValues().stream().map(ISptInstructionParamValue::getValue).collect(Collectors.toList()));
		assertEquals("eq", branchCond.getDefaultValue().getResultValue());
		assertEquals(Arrays.asList("lt"), defaults(find(holder.getInstructions(), "cmp")));
	}

	@Test
	public void definitionHoldsTheMatchingHoldersAndTheIncludeFiles() throws Exception {
		// Built by hand rather than parsed, with holders for 1.0, 2.0 and an empty version.
		SptDefinitions definitions = new SptDefinitions();
		for (String version : new String[] { "1.0", "2.0", "" }) {
			definitions.addHolder(new SptInstructionsHolder(ISptInstructionsHolder.Type.INSTRUCTIONS, version));
		}
		// The inc folder holds two plain .inc files, a .txt file, a folder named .inc and an
		// unreadable .inc file; only regular, readable .inc files should become values.
		File tools = Files.createTempDirectory("tools").toFile();
		File inc = new File(tools, "inc");
		inc.mkdir();
		for (String file : new String[] { "a.inc", "b.inc", "notes.txt" }) {
			new File(inc, file).createNewFile();
		}
		new File(inc, "folder.inc").mkdir();
		File unreadable = new File(inc, "locked.inc");
		unreadable.createNewFile();
		// setReadable can have no effect (for example when running as root), which is why the
		// expectation below branches on canRead.
		unreadable.setReadable(false);
		// Read back through the system_property variable in the location string on the next call,
		// so the location passes through variable substitution.
		System.setProperty("spt.tools", tools.getPath());

		ISptDefinition definition = definitions.getDefinition("2.0", "${system_property:spt.tools}");
		assertEquals(Arrays.asList("Directives", "Instructions ()", "Instructions (2.0)"),
				definition.getHolders().stream().map(ISptInstructionsHolder::getName).collect(Collectors.toList()));
		// The first holder is the directives holder, which carries .include and .global.
		ISptInstruction include = find(definition.getHolders().iterator().next().getInstructions(), ".include");
		ISptInstructionOption option = (ISptInstructionOption) include.getParams().get(0);
		HashSet<String> files = option.getValues().stream().map(ISptInstructionParamValue::getResultValue)
				.collect(Collectors.toCollection(HashSet::new));
		// File names come back wrapped in double quotes; a set is used because listing order is
		// not guaranteed.
		HashSet<String> expected = new HashSet<>(Arrays.asList("\"a.inc\"", "\"b.inc\""));
		if (!unreadable.canRead()) {
			assertEquals(expected, files);
		} else { // root reads every file
			expected.add("\"locked.inc\"");
			assertEquals(expected, files);
		}
		assertEquals(Arrays.asList("SYMBOL"), defaults(find(definition.getHolders().iterator().next().getInstructions(), ".global")));
		// Asking for 3.0 must not pull in the 2.0 holder.
		assertTrue(definitions.getDefinition("3.0", null).getHolders().stream().noneMatch(h -> "2.0".equals(h.getVersion())));

		// a single holder is shown too
		SptDefinition single = new SptDefinition("1.0", null);
		single.addHolder(new SptInstructionsHolder(ISptInstructionsHolder.Type.INSTRUCTIONS, "1.0"));
		assertEquals(1, single.getHolders().size());
	}

	@Test
	public void includeFallsBackToFileNameWhenToolsLocationIsUnusable() {
		SptDefinitions definitions = new SptDefinitions();
		definitions.addHolder(new SptInstructionsHolder(ISptInstructionsHolder.Type.INSTRUCTIONS, "1.0"));
		// An empty location and one with an undefined variable both count as unusable.
		for (String location : new String[] { "", "${no_such_variable}/tools" }) {
			// Cleared on each pass so the count below is for this location only.
			errors.clear();
			ISptDefinition definition = definitions.getDefinition("1.0", location);
			ISptInstruction include = find(definition.getHolders().iterator().next().getInstructions(), ".include");
			List<ISptInstructionParam> params = include.getParams();
			assertEquals(1, params.size());
			// With no usable folder the option falls back to a single FILE NAME placeholder and
			// logs one error.
			assertEquals("FILE NAME", params.get(0).getDefaultValue().getValue());
			assertEquals(1, errors.size());
		}
		// Only the error from the last location is left to check here.
		assertTrue(errors.get(0), errors.get(0).startsWith("Unable to load includes: "));
	}

	@Test
	public void versionComesFromTheProjectCoreOrItsDeviceCores() throws Exception {
		// Anonymous subclass with no overrides, so resolve runs the inherited behavior for version
		// 1.0 and core e200z4_1.
		ASptVersionResolver resolver = new ASptVersionResolver("1.0", "e200z4_1") {
		};
		// Pairs of core id and device id. A matching core gives 1.0, and so does an empty core
		// with device MPC5748G, resolved through the device's cores; another core with a device,
		// or nothing set, gives an empty string.
		String[][] cases = { { "e200z4_1", "" }, { "", "MPC5748G" }, { "e200z7_0", "S32R274" }, { "", "" } };
		String[] expected = { "1.0", "1.0", "", "" };
		for (int i = 0; i < cases.length; i++) {
			// Each case needs its own project, since creating an existing project fails.
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("spt" + i);
			project.create(null);
			project.open(null);
			ProjectScope scope = new ProjectScope(project);
			scope.getNode("com.freescale.s32ds.cross.core").put("com.ralvelor.s32ds.cle.runtime.hardware.registry.core.id", cases[i][0]);
			scope.getNode("com.freescale.s32ds.cross.core").put("com.ralvelor.s32ds.cle.runtime.hardware.registry.device.id", cases[i][1]);
			assertEquals(expected[i], resolver.resolve(project));
		}
		// Anything that is not a project gives null rather than an empty string.
		assertNull(resolver.resolve("not a project"));
	}

	@Test
	public void toolsLocationOnlyForItsVersion() {
		ASptToolsLocationResolver resolver = new ASptToolsLocationResolver("1.0", "/opt/spt") {
		};
		assertEquals("/opt/spt", resolver.resolve("1.0"));
		assertNull(resolver.resolve("2.0"));
		// The argument 1.0 is autoboxed to a Double, which yields null, so only the string "1.0"
		// matches.
		assertNull(resolver.resolve(1.0));
	}
}
