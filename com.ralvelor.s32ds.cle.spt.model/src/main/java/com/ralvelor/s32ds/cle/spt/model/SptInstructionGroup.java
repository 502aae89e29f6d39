/*
 * A group is itself an instruction that holds name-sorted instructions and subgroups and may sit
 * inside a parent group. It is built without an owning group, so it inherits parameters and
 * mnemonics from the parent through holderGroup instead, and the lookups recurse up the chain.
 */
package com.ralvelor.s32ds.cle.spt.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 
 * {@link ISptInstructionGroup} implementation
 *
 */
public class SptInstructionGroup extends SptInstruction implements ISptInstructionGroup {

	private Set<ISptInstruction> instructions;
	private Set<ISptInstructionGroup> instructionsGroups;
	private ISptInstructionGroup holderGroup;

	public SptInstructionGroup(String name, String[] mnemonics, ISptInstructionGroup holderGroup) {
		super(name, mnemonics);
		// TreeSet ordering comes from compareTo, so contents sort by name.
		instructions = new TreeSet<>();
		instructionsGroups = new TreeSet<>();
		this.holderGroup = holderGroup;
	}

	public void addInstruction(ISptInstruction instruction) {
		instructions.add(instruction);
	}

	public Set<ISptInstruction> getInstructions() {
		return instructions;
	}

	@Override
	public boolean hasInstructions() {
		return !instructions.isEmpty();
	}

	public void addInstructionsGroup(ISptInstructionGroup instructionsGroup) {
		instructionsGroups.add(instructionsGroup);
	}

	public Set<ISptInstructionGroup> getInstructionsGroup() {
		return instructionsGroups;
	}

	@Override
	public boolean hasInstructionsGroups() {
		return !instructionsGroups.isEmpty();
	}

	public ISptInstructionGroup getHolderGroup() {
		return holderGroup;
	}

	@Override
	public List<String> getMnemonics() {
		// Null or empty mnemonics defer to the parent, which may defer in turn.
		if ((mnemonics == null || mnemonics.isEmpty()) && holderGroup != null) {
			return holderGroup.getMnemonics();
		}
		return mnemonics;
	}

	@Override
	public List<ISptInstructionParam> getParams() {
		List<ISptInstructionParam> result = new ArrayList<>();
		if (holderGroup != null) {
			// Parent parameters come first: root [P], child [C] and grandchild [G] give [P, C, G]
			// for the grandchild.
			result.addAll(holderGroup.getParams());
		}
		result.addAll(params);
		return result;
	}

}
