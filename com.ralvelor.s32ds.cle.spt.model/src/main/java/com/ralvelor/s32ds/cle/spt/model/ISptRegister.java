package com.ralvelor.s32ds.cle.spt.model;

/**
 * 
 * Register definition
 *
 */
public interface ISptRegister {
	
	/**
	 * Returns register name
	 * @return
	 */
	String getName();
	
	/**
	 * Register mask
	 * @return
	 */
	String getMask();
	
	/**
	 * Get default value for the register
	 * @return
	 */
	String getDefaultValue();

}
