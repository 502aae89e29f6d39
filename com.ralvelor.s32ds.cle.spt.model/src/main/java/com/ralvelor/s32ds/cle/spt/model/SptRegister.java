/*
 * Holds a register's name, mask and default value as given, with no setters; SptInstructionParam's
 * register constructor takes its default value from here.
 */
package com.ralvelor.s32ds.cle.spt.model;

/**
 * {@link ISptRegister} implementation
 */
public class SptRegister implements ISptRegister {

	private String name;
	private String mask;
	private String defaultValue;

	public SptRegister(String name, String mask, String defaultValue) {
		this.name = name;
		this.mask = mask;
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	public String getMask() {
		return mask;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

}
