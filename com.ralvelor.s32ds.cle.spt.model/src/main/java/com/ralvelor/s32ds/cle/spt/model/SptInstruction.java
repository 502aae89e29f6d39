/*
 * Models one instruction by name, optional display alias, own parameters and mnemonics, and an
 * optional owning group. Parameters and mnemonics are resolved through the group: getParams lists
 * the group's parameters before its own, and getMnemonics falls back to the group's when none were
 * given. Ordering uses the name alone, while equality also weighs the alias and the directive
 * flag.
 */
package com.ralvelor.s32ds.cle.spt.model;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * {@link ISptInstruction} implementation
 */
public class SptInstruction implements ISptInstruction {

	private String name;
	protected List<ISptInstructionParam> params;
	private ISptInstructionGroup instructionGroup;
	private String alias;
	protected boolean isDirective;
	protected List<String> mnemonics;

	public SptInstruction(String name) {
		this.name = name;
		params = new ArrayList<>();
		isDirective = false;
	}

	public SptInstruction(String name, String[] mnemonics) {
		this(name);
		if (mnemonics != null) {
			// Each mnemonic is trimmed and blanks are dropped, so {" ld ", ""} becomes [ld]; a
			// null array leaves mnemonics null.
			this.mnemonics = Stream.of(mnemonics)
					.map(String::trim)
					.filter(m -> !m.isEmpty())
					.collect(Collectors.toList());
		}
	}

	public SptInstruction(String name, String alias, String[] mnemonics, ISptInstructionGroup instructionGroup) {
		this(name, mnemonics);
		this.alias = alias;
		this.instructionGroup = instructionGroup;
	}

	public String getName() {
		return name;
	}

	public List<ISptInstructionParam> getParams() {
		// A new list on each call, so changing the result does not touch the instruction; a group
		// holding param A and an instruction with B give [A, B].
		List<ISptInstructionParam> result = new ArrayList<>();
		if (instructionGroup != null) {
			result.addAll(instructionGroup.getParams());
		}
		result.addAll(params);
		return result;
	}

	public void addParam(ISptInstructionParam param) {
		this.params.add(param);
	}

	public String getSignature() {
		return alias != null && !alias.isEmpty() ? alias : name;
	}

	@Override
	public int compareTo(ISptInstruction sptInstruction) {
		// Name only: in a TreeSet, two instructions with the same name but different aliases count
		// as one.
		return name.compareTo(sptInstruction.getName());
	}

	@Override
	public ISptInstructionGroup getGroup() {
		return instructionGroup;
	}

	public boolean isDirective() {
		return isDirective;
	}

	public String getDocumentation(int length) {
		return createDocumentation(length);
	}

	@Override
	public List<String> getMnemonics() {
		if ((mnemonics == null || mnemonics.isEmpty()) && instructionGroup != null) {
			return instructionGroup.getMnemonics();
		}
		// May be null when neither the instruction nor its group set mnemonics.
		return mnemonics;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((alias == null) ? 0 : alias.hashCode());
		result = prime * result + (isDirective ? 1231 : 1237);
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof SptInstruction))
			return false;
		SptInstruction other = (SptInstruction) obj;
		if (alias == null) {
			if (other.alias != null)
				return false;
		} else if (!alias.equals(other.alias))
			return false;
		if (isDirective != other.isDirective)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}

	/**
	 * Builds a five-line banner; with length 3 and name ADD the lines are #===, #, # ADD
	 * instruction, #, #===, each ending in a newline.
	 */
	private String createDocumentation(int length) {
		StringBuilder sb = new StringBuilder();

		sb.append('#');
		for (int i = 0; i < length; i++) {
			sb.append('=');
		}
		sb.append('\n');
		sb.append('#').append('\n');

		sb.append('#').append(' ').append(name).append(" instruction").append('\n');
		sb.append('#').append('\n');

		sb.append('#');
		for (int i = 0; i < length; i++) {
			sb.append('=');
		}
		sb.append('\n');

		return sb.toString();
	}



}
