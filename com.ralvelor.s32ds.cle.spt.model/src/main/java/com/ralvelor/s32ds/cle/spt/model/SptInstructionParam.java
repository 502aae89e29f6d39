/*
 * A named instruction parameter with a type, a trailing-comma flag and a default value created at
 * construction. The default comes from the type's mask, from a register's default value, or from
 * the constant mask.
 */
package com.ralvelor.s32ds.cle.spt.model;

/**
 * {@link ISptInstructionParam} implementation
 */
public class SptInstructionParam implements ISptInstructionParam {

	private String name;
	private SptInstructionParamType type;
	private boolean isCommaNeeded;
	private ISptInstructionParamValue value;

	/**
	 * The type stays null here and in the register constructor.
	 */
	public SptInstructionParam(String name, boolean isCommaNeeded) {
		this.name = name;
		this.isCommaNeeded = isCommaNeeded;
		this.value = new SptInstructionParamValue(SptInstructionParamType.CONSTANT.getMask(), this);
	}

	public SptInstructionParam(String name, String type, boolean isCommaNeeded) {
		this.name = name;
		// type must be an enum constant name such as WR, giving default WR_0; valueOf throws
		// IllegalArgumentException for any other text, and null or empty means CONSTANT.
		this.type = type != null && !type.isEmpty() ? SptInstructionParamType.valueOf(type)
				: SptInstructionParamType.CONSTANT;
		this.isCommaNeeded = isCommaNeeded;
		this.value = new SptInstructionParamValue(this.type.getMask(), this);
	}

	public SptInstructionParam(String name, ISptRegister register, boolean isCommaNeeded) {
		this.name = name;
		this.isCommaNeeded = isCommaNeeded;
		this.value = new SptInstructionParamValue(register.getDefaultValue(), this);
	}

	public String getName() {
		return name;
	}

	public SptInstructionParamType getType() {
		return type;
	}

	public boolean isCommaNeeded() {
		return isCommaNeeded;
	}

	public void setCommaNeeded(boolean isCommaNeeded) {
		this.isCommaNeeded = isCommaNeeded;
	}

	@Override
	public ISptInstructionParamValue getDefaultValue() {
		return value;
	}

}
