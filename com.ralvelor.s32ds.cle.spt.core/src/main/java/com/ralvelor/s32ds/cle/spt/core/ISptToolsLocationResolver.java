package com.ralvelor.s32ds.cle.spt.core;

/**
 * Resolves the tools location for an SPT version.
 */
public interface ISptToolsLocationResolver {
	/**
	 * Get tools location for an SPT version
	 * 
	 * @param object
	 *            the SPT version, can be <code>null</code>
	 * @return if no tools location is available for the given version, <code>null</code> will be returned
	 */
	public String resolve(Object object);
}
