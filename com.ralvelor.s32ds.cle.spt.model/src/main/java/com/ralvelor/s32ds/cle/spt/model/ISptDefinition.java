package com.ralvelor.s32ds.cle.spt.model;

import java.util.Set;

/**
 * 
 * Definition for all SPT instructions
 *
 */
public interface ISptDefinition {

	/**
	 * Add instructions holder into definition
	 * 
	 * @param holder
	 */
	void addHolder(ISptInstructionsHolder holder);

	/**
	 * Returns all holders in definition
	 * 
	 * @return
	 */
	Set<ISptInstructionsHolder> getHolders();

	/**
	 * Get SPT version
	 * 
	 * @return
	 */
	String getVersion();

	/**
	 * Get SPT tools location path
	 * 
	 * @return
	 */
	String getToolsLocation();

	/**
	 * Set SPT tools location path
	 * @param toolsLocation
	 */
	void setToolsLocation(String toolsLocation);
	
	
	/**
	 * Add holder of directives to the instructions holders
	 * 
	 * @param directives
	 */
	void addDirectives(ISptInstructionsHolder directives);

}
