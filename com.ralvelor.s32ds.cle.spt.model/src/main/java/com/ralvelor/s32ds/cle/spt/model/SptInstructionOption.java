/*
 * A parameter with a fixed set of allowed values kept in insertion order, whose first value serves
 * as the default.
 */
package com.ralvelor.s32ds.cle.spt.model;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * {@link ISptInstructionOption} implementation
 */
public class SptInstructionOption extends SptInstructionParam implements ISptInstructionOption {

	private Set<ISptInstructionParamValue> values;

	public SptInstructionOption(String name, boolean isCommaNeeded) {
		super(name, isCommaNeeded);
		values = new LinkedHashSet<>();
	}

	public SptInstructionOption(ISptInstructionOption option) {
		this(option.getName(), option.isCommaNeeded());
		for (ISptInstructionParamValue v : option.getValues()) {
			// The values are rebuilt bound to the copy, so the copy's comma flag applies; the
			// quotation flag of the source values is not carried over.
			values.add(new SptInstructionParamValue(v.getValue(), this));
		}
	}

	public void addValue(String enumParam) {
		values.add(new SptInstructionParamValue(enumParam, this));
	}

	public void addValue(ISptInstructionParamValue value) {
		values.add(value);
	}

	public Set<ISptInstructionParamValue> getValues() {
		return values;
	}

	/**
	 * Returns default option value or default param value if none available
	 */
	@Override
	public ISptInstructionParamValue getDefaultValue() {
		// With no values the fallback is the parameter's constant mask "0".
		return !values.isEmpty() ? (ISptInstructionParamValue) values.toArray()[0] : super.getDefaultValue();
	}

}
