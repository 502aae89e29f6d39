/*
 * Maps an SPT version string to a tools location: resolve returns the location given at
 * construction only for a String equal to the stored version, and null for anything else,
 * including null.
 */
package com.ralvelor.s32ds.cle.spt.core;

public abstract class ASptToolsLocationResolver implements ISptToolsLocationResolver {
	protected String version;
	protected String toolsLocation;

	protected ASptToolsLocationResolver(final String version, final String toolsLocation) {
		this.version = version;
		this.toolsLocation = toolsLocation;
	}

	@Override
	public String resolve(final Object object) {
		if (object == null) {
			return null;
		}

		if (object instanceof String) {
			return getToolsLocation((String) object);
		}

		return null;
	}

	private String getToolsLocation(final String sptVersion) {
		// version must be non-null here, and the match is exact, so "1.0" does not match "1.0.0".
		return version.equals(sptVersion) ? toolsLocation : null;
	}
}
