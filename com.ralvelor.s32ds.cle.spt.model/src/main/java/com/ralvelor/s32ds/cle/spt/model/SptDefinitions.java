/*
 * Gathers instruction holders into a set ordered by holder name and owns one shared directives
 * holder, filled at construction with the extern, global, label, section and include directives.
 * getDefinition builds a fresh SptDefinition for a version from each holder whose matchVersion
 * accepts it.
 */
package com.ralvelor.s32ds.cle.spt.model;

import java.util.Set;
import java.util.TreeSet;

/**
 * Collects instruction holders and builds {@link ISptDefinition} for a given version
 */
public class SptDefinitions {

	public static final String ROOT_NAME = "SPT Instructions";
	private ISptInstructionsHolder directives;
	private Set<ISptInstructionsHolder> definitions;

	public SptDefinitions() {
		// Sorted through compareTo, so a holder whose name equals an existing one is not added.
		definitions = new TreeSet<>();
		directives = new SptInstructionsHolder(ISptInstructionsHolder.Type.DIRECTIVES);
		createDirectives();
	}

	public void addHolder(ISptInstructionsHolder holder) {
		definitions.add(holder);
	}

	public ISptDefinition getDefinition(String version, String toolsLocation) {
		ISptDefinition definition = new SptDefinition(version, toolsLocation);
		for (ISptInstructionsHolder h : definitions) {
			if (h.matchVersion(version)) {
				// Directives join only when some holder matches; the definition's set keeps one
				// copy, but the directives are initialised again on each match.
				definition.addDirectives(directives);
				definition.addHolder(h);
			}
		}
		return definition;
	}

	private void createDirectives() {
		directives.addInstruction(new SptDirective(SptInstructionParamType.EXTERN));
		directives.addInstruction(new SptDirective(SptInstructionParamType.GLOBAL));
		directives.addInstruction(new SptDirective(SptInstructionParamType.LABEL));
		directives.addInstruction(new SptDirective(SptInstructionParamType.SECTION));
		directives.addInstruction(new SptIncludeDirective());
	}

}
