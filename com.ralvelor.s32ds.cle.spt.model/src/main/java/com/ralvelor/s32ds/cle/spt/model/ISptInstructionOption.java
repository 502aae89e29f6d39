package com.ralvelor.s32ds.cle.spt.model;

import java.util.Set;

/**
 * 
 * 
 * SPT instruction option definition
 * All instruction option values are treated as constants
 */
public interface ISptInstructionOption extends ISptInstructionParam {

	/**
	 * Returns all possible option values
	 * 
	 * @return
	 */
	Set<ISptInstructionParamValue> getValues();

	/**
	 * Add possible option value
	 * 
	 * @param enumParam
	 */
	void addValue(String enumParam);

	/**
	 * Add existing instance of instruction parameter value
	 * 
	 * @param value
	 */
	void addValue(ISptInstructionParamValue value);

}
