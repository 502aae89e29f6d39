/*
 * Holds, in insertion order, the instruction holders chosen for one version, plus the tools
 * location. addDirectives passes each SptDirective of a holder to init with this definition before
 * storing the holder, so the include directive reads the tools location current at that call; a
 * later setToolsLocation does not rerun it.
 */
package com.ralvelor.s32ds.cle.spt.model;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 
 * 
 * Architecture {@link ISptDefinition} implementation
 *
 */
public class SptDefinition implements ISptDefinition {

	private Set<ISptInstructionsHolder> holders;
	private String version;
	private String toolsLocation;

	public SptDefinition(String version, String toolsLocation) {
		// The linked set keeps holders in the order added and ignores a holder equal to one
		// already present.
		holders = new LinkedHashSet<>();
		this.version = version;
		this.toolsLocation = toolsLocation;
	}

	public void addHolder(ISptInstructionsHolder holder) {
		holders.add(holder);
	}

	public Set<ISptInstructionsHolder> getHolders() {
		return holders;
	}

	public String getVersion() {
		return version;
	}

	@Override
	public void setToolsLocation(String toolsLocation) {
		this.toolsLocation = toolsLocation;
	}

	@Override
	public String getToolsLocation() {
		return toolsLocation;
	}

	@Override
	public void addDirectives(ISptInstructionsHolder directives) {
		addHolder(initDirectives(directives));
	}

	private ISptInstructionsHolder initDirectives(ISptInstructionsHolder directives) {
		directives.getInstructions().stream().filter(i -> i instanceof SptDirective)
				.forEach(d -> ((SptDirective) d).init(this));
		return directives;
	}

}
