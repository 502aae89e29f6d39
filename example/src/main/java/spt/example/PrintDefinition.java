/*
 * Runs as a headless application that takes a version and a tools location from its two arguments.
 * It resolves the tools folder through a resolver subclass that overrides nothing, asks
 * SptDefinitionParser for the definition of that version, and prints each holder name followed by
 * its instructions as an indented tree. Each line shows the signature, one value per parameter and
 * any mnemonics. A group prints its nested groups first, then its own instructions, two spaces
 * deeper per level.
 */
package spt.example;

import com.ralvelor.s32ds.cle.spt.core.ASptToolsLocationResolver;
import com.ralvelor.s32ds.cle.spt.core.SptDefinitionParser;
import com.ralvelor.s32ds.cle.spt.model.ISptDefinition;
import com.ralvelor.s32ds.cle.spt.model.ISptInstruction;
import com.ralvelor.s32ds.cle.spt.model.ISptInstructionGroup;
import com.ralvelor.s32ds.cle.spt.model.ISptInstructionOption;
import com.ralvelor.s32ds.cle.spt.model.ISptInstructionParam;
import com.ralvelor.s32ds.cle.spt.model.ISptInstructionParamValue;
import com.ralvelor.s32ds.cle.spt.model.ISptInstructionsHolder;

import java.util.stream.Collectors;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;

/**
 * Prints the SPT definition built for a version and a tools location, given as the two
 * application arguments.
 */
public class PrintDefinition implements IApplication {

	@Override
	public Object start(IApplicationContext context) {
		// Needs at least two arguments; with fewer, reading args[1] throws
		// ArrayIndexOutOfBoundsException.
		String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
		String version = args[0];
		// An anonymous subclass with an empty body, so every method keeps the resolver's own
		// behaviour.
		ASptToolsLocationResolver tools = new ASptToolsLocationResolver(version, args[1]) {
		};
		ISptDefinition definition = SptDefinitionParser.parse().getDefinition(version, tools.resolve(version));
		for (ISptInstructionsHolder holder : definition.getHolders()) {
			System.out.println(holder.getName());
			for (ISptInstruction instruction : holder.getInstructions()) {
				print(instruction, "  ");
			}
		}
		// Returns EXIT_OK once printing ends; exceptions from parsing or resolving are not caught
		// here.
		return IApplication.EXIT_OK;
	}

	private static void print(ISptInstruction instruction, String indent) {
		StringBuilder line = new StringBuilder(indent).append(instruction.getSignature());
		for (ISptInstructionParam param : instruction.getParams()) {
			line.append(' ');
			// An option whose values are a.h and b.h prints as {a.h|b.h}; an option with no values
			// falls through to its default value, like any other parameter.
			if (param instanceof ISptInstructionOption && !((ISptInstructionOption) param).getValues().isEmpty()) {
				// an option shows all its values, such as the include files
				line.append(((ISptInstructionOption) param).getValues().stream()
						.map(ISptInstructionParamValue::getResultValue).collect(Collectors.joining("|", "{", "}")));
			} else {
				line.append(param.getDefaultValue().getResultValue());
			}
		}
		// The label is added only for non-null mnemonics, so an empty string still prints it.
		if (instruction.getMnemonics() != null) {
			line.append("    mnemonics ").append(instruction.getMnemonics());
		}
		System.out.println(line);
		if (instruction instanceof ISptInstructionGroup) {
			ISptInstructionGroup group = (ISptInstructionGroup) instruction;
			// Nested lines get two more spaces per level: an instruction directly under a holder
			// starts with two spaces, and its children start with four.
			group.getInstructionsGroup().forEach(g -> print(g, indent + "  "));
			group.getInstructions().forEach(i -> print(i, indent + "  "));
		}
	}

	/**
	 * Nothing to release, since start does all its work before returning.
	 */
	@Override
	public void stop() {
	}
}
