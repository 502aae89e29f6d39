package com.ralvelor.s32ds.cle.spt.model;

/**
 * 
 * SPT instruction param value
 *
 */
public interface ISptInstructionParamValue  {

	/**
	 * Returns instruction param 
	 * @return
	 */
	ISptInstructionParam getParam();

	/**
	 * Get original param value
	 * @return
	 */
	String getValue();

	/**
	 * Get param value to be used in editor
	 * 
	 * @return
	 */
	String getResultValue();

}
