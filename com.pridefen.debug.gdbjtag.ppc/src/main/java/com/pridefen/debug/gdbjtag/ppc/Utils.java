package com.pridefen.debug.gdbjtag.ppc;

import java.io.File;
import java.util.List;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;

public class Utils {

	/**
	 * Preference of this plug-in (instance, configuration or default scope) that names the folder
	 * of the GDB server.
	 */
	public static final String GDB_SERVER_PATH = "gdbServerPath";

	/**
	 * One command per line, so GDB reads the commands one after another.
	 */
	public static String composeCommandWithLf(List<String> commands) {
		return String.join("\n", commands);
	}

	/**
	 * Substitutes the variables in str, then adds each non-blank line, trimmed, to commands.
	 */
	public static void addMultiLine(String str, List<String> commands) throws CoreException {
		str = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(str);
		for (String line : str.split("\\r?\\n")) {
			line = line.trim();
			if (!line.isEmpty()) {
				commands.add(line);
			}
		}
	}

	public static String join(String[] strings, String separator) {
		return strings == null ? "" : String.join(separator, strings);
	}

	/**
	 * The GDB server folder, ending in a separator, or "" when the preference is not set.
	 */
	public static String getGdbServerPath() {
		String path = Platform.getPreferencesService().getString(Activator.getDefault().getBundle().getSymbolicName(),
				GDB_SERVER_PATH, "", null).trim();
		if (!path.isEmpty() && !path.endsWith(File.separator)) {
			path += File.separator;
		}
		return path;
	}

	/**
	 * The active build configuration of the launch's project, or null.
	 */
	public static ICConfigurationDescription getBuildConfig(ILaunchConfiguration configuration) throws CoreException {
		String projectName = configuration.getAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", "");
		if (projectName.isEmpty()) {
			return null;
		}
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		ICProjectDescription description = CoreModel.getDefault().getProjectDescription(project, false);
		return description == null ? null : description.getActiveConfiguration();
	}

	/**
	 * Resolves the build variables of the configuration, such as ${cross_prefix}; undefined ones
	 * become empty.
	 */
	public static String resolveAll(String str, ICConfigurationDescription buildConfig) throws CoreException {
		return CCorePlugin.getDefault().getCdtVariableManager().resolveValue(str, "", " ", buildConfig);
	}
}
