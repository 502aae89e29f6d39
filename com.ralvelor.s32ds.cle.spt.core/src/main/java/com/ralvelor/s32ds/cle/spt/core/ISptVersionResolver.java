package com.ralvelor.s32ds.cle.spt.core;

/**
 * Resolves the core specific version of SPT instructions.
 */
public interface ISptVersionResolver {
	/**
	 * Get SPT version for a project, based on it's associated core
	 * 
	 * @param object
	 *            an object identifying the project, can be <code>null</code> if no project is available
	 * @return if no project can be determined, <code>null</code> will be returned
	 */
	public String resolve(Object object);
}
