package com.ralvelor.s32ds.cle.spt.model;

/**
 * 
 * The SPT instruction param definition interface 
 *
 */
public interface ISptInstructionParam {

	/**
	 * Returns instruction param name
	 * 
	 * @return
	 */
	String getName();

	/**
	 * Returns instruction param type
	 * @return
	 */
	SptInstructionParamType getType();

	/**
	 * Returns true if is necessary to put comma after the param value
	 * 
	 * @return
	 */
	boolean isCommaNeeded();

	/**
	 * Set if it is necessary to put comma after the param value
	 * 
	 * @param isCommaNeeded
	 */
	void setCommaNeeded(boolean isCommaNeeded);

	/**
	 * Param default value
	 * 
	 * @return
	 */
	ISptInstructionParamValue getDefaultValue();

}
