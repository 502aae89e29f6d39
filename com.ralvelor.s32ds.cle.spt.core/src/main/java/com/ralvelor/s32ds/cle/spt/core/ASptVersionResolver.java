/*
 * Finds the SPT version for a project by its core. resolve turns an adaptable element, resource or
 * project into an IProject, and getVersion reads that project's core and device ids from its
 * context settings. It returns the version fixed at construction when the project's core, or any
 * core of its device, equals the configured core id. Null means no project was found; an empty
 * string means a project was found but its core did not match.
 */
package com.ralvelor.s32ds.cle.spt.core;

import com.freescale.s32ds.cross.core.ProjectContextSettings;
import com.ralvelor.s32ds.cle.runtime.hardware.registry.CoreDescriptor;
import com.ralvelor.s32ds.cle.runtime.hardware.registry.core.DeviceDescriptors;

import java.util.List;

import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;

public abstract class ASptVersionResolver implements ISptVersionResolver {
	/**
	 * Returned instead of null so that callers can tell "project found, core not matched" apart
	 * from "no project".
	 */
	protected static final String EMPTY = "";
	private final String version;
	private final String coreId;

	protected ASptVersionResolver(final String version, final String coreId) {
		this.version = version;
		this.coreId = coreId;
	}

	public String getVersion() {
		return version;
	}

	public String getCoreId() {
		return coreId;
	}

	@Override
	public String resolve(final Object object) {
		IProject project = null;
		if (object instanceof IAdaptable) {
			// The object is first adapted to its own runtime class; an ICProject adapter is
			// requested only if that yields neither a C element nor a resource.
			Object obj = ((IAdaptable) object).getAdapter(object.getClass());
			if (obj instanceof ICElement) {
				project = ((ICElement) obj).getCProject().getProject();
			} else if (obj instanceof IResource) {
				project = ((IResource) obj).getProject();
			} else {
				obj = ((IAdaptable) object).getAdapter(ICProject.class);
				if (obj instanceof ICProject) {
					project = ((ICProject) obj).getProject();
				}
			}
		}

		return project != null ? getVersion(project) : null;
	}

	protected String getVersion(final IProject project) {
		ProjectContextSettings projectSettings = new ProjectContextSettings(project);
		String coreId = projectSettings.getAttributeByKey("com.ralvelor.s32ds.cle.runtime.hardware.registry.core.id");
		// An explicit core id wins, but if it is empty or names another core the device's core
		// list is still checked, so a project set to another core of a device that has this core
		// still gets the version.
		if (!coreId.isEmpty() && coreId.equals(this.coreId)) {
			return version;
		}

		String deviceId = projectSettings
				.getAttributeByKey("com.ralvelor.s32ds.cle.runtime.hardware.registry.device.id");
		if (deviceId.isEmpty()) {
			return EMPTY;
		}

		List<CoreDescriptor> coreDescriptors = DeviceDescriptors.getCoreDescriptors(deviceId);
		for (CoreDescriptor core : coreDescriptors) {
			if (core.getId().equals(this.coreId)) {
				return version;
			}
		}

		return EMPTY;
	}

}
