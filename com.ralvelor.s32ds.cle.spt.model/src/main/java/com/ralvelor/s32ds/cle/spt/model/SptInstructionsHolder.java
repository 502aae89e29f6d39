/*
 * A named container of instructions for one holder type, optionally tied to a version, with lookup
 * tables of options and registers by name. The name is derived from type and version and drives
 * ordering, and together with type and version it decides equality. matchVersion decides whether
 * SptDefinitions puts the holder into a definition for a requested version.
 */
package com.ralvelor.s32ds.cle.spt.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * {@link ISptInstructionsHolder} implementation
 *
 *
 */
public class SptInstructionsHolder implements ISptInstructionsHolder, Comparable<SptInstructionsHolder> {

	private ISptInstructionsHolder.Type type;
	private String name;
	private String version;
	private Set<ISptInstruction> instructions;
	private Map<String, ISptInstructionOption> options;
	private Map<String, ISptRegister> registers;

	public SptInstructionsHolder(ISptInstructionsHolder.Type type, String version) {
		this.type = type;
		this.version = version;
		setName(type, version);
		// Instructions sort by name; one whose name is already present is not added.
		instructions = new TreeSet<>();
		options = new HashMap<>();
		registers = new HashMap<>();
	}

	public SptInstructionsHolder(ISptInstructionsHolder.Type type) {
		this(type, null);
	}

	public void addInstruction(ISptInstruction instruction) {
		instructions.add(instruction);

	}

	public boolean hasInstructions() {
		return !instructions.isEmpty();
	}

	public Set<ISptInstruction> getInstructions() {
		return instructions;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	@Override
	public ISptInstructionsHolder.Type getType() {
		return type;
	}

	public boolean matchVersion(String version) {
		// A holder without a version matches any request; otherwise only an equal string matches,
		// so version 2.0 rejects 2.1 and null.
		if (this.version != null && !this.version.isEmpty() && !this.version.equals(version)) {
			return false;
		}

		return true;
	}

	@Override
	public int compareTo(SptInstructionsHolder instructionsHolder) {
		// Holders with equal names compare equal, which in a TreeSet means only the first is kept.
		return name.compareTo(instructionsHolder.getName());
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		result = prime * result + ((version == null) ? 0 : version.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SptInstructionsHolder other = (SptInstructionsHolder) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (type != other.type)
			return false;
		if (version == null) {
			if (other.version != null)
				return false;
		} else if (!version.equals(other.version))
			return false;
		return true;
	}

	private void setName(Type type, String version) {
		StringBuilder sb = new StringBuilder(type.getTypeName());
		if (version != null) {
			// Instructions with version 1.0 gives "Instructions (1.0)"; a null version leaves the
			// bare type name, while an empty one yields "Instructions ()".
			sb.append(' ').append('(').append(version).append(')');
		}
		name = sb.toString();
	}

	public void addOption(ISptInstructionOption option) {
		// A later option with the same name replaces the earlier one; getOption returns null for
		// an unknown name.
		options.put(option.getName(), option);
	}

	public ISptInstructionOption getOption(String name) {
		return options.get(name);
	}

	@Override
	public void addRegister(ISptRegister register) {
		this.registers.put(register.getName(), register);
	}

	@Override
	public ISptRegister getRegister(String name) {
		return registers.get(name);
	}
}
