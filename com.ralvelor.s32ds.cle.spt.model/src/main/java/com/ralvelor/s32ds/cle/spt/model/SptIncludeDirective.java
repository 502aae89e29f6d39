/*
 * Turns the .inc files in the inc folder under the SPT tools location into the quoted values of a
 * single include option on the .include directive. init, called from SptDefinition when directives
 * are added, rebuilds the parameters from scratch. When the location is unset, cannot be listed or
 * yields no file, the error is logged and a plain include parameter whose default is FILE NAME
 * takes its place.
 */
package com.ralvelor.s32ds.cle.spt.model;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.osgi.util.NLS;

/**
 * 
 * Reads available .inc files from tools location and initializes include directive
 */
public class SptIncludeDirective extends SptDirective {

	private static final String OPTION_NAME = "include";
	private static final String INCLUDE_DIR = "/inc";
	private static final String INCLUDE_EXT = ".inc";

	public SptIncludeDirective() {
		super(SptInstructionParamType.INCLUDE);
	}

	public void init(SptDefinition sptDefinition) {
		super.init(sptDefinition);
		initIncludeList(sptDefinition.getToolsLocation());
	}

	private void initIncludeList(String toolsLocation) {
		// Cleared first so a repeated init replaces the previous list rather than appending to it.
		params.clear();
		if (toolsLocation == null || toolsLocation.isEmpty()) {
			setDefaultInstructionParam("Unable to load includes: SPT tools location is undefined.");
			return;
		}
		String path = toolsLocation + INCLUDE_DIR;

		try {
			IStringVariableManager manager = VariablesPlugin.getDefault().getStringVariableManager();
			// Resolves Eclipse string variables in the path; a failure to resolve raises
			// CoreException, caught below.
			path = manager.performStringSubstitution(path);
			// Only existing, readable regular files whose names end in .inc become values. Other
			// entries are skipped. The listing is closed once read.
			try (Stream<Path> files = Files.list(Paths.get(path))) {
				files.map(p -> p.toFile()).filter(this::acceptIncludeFile)
						.forEach(this::addIncludeFileOptionValue);
			}
			// No accepted file means either no option was created or it has no values; both fall
			// back to the default parameter.
			if (getParams().isEmpty() || ((ISptInstructionOption) getParams().get(0)).getValues().isEmpty()) {
				setDefaultInstructionParam(NLS.bind("Unable to load includes from: path {0}", path));
			}
		} catch (CoreException | IOException e) {
			setDefaultInstructionParam(NLS.bind("Unable to load includes: {0}", e.getMessage()));
		}

	}

	private boolean acceptIncludeFile(File f) {
		if (f != null && f.exists() && f.isFile() && f.canRead() && f.getName().endsWith(INCLUDE_EXT)) {
			return true;
		}
		return false;
	}

	private void addIncludeFileOptionValue(File f) {
		ISptInstructionOption option = null;
		// The first accepted file creates the option and later files add to it, so the option
		// stays the first parameter.
		if (getParams().isEmpty()) {
			option = new SptInstructionOption(OPTION_NAME, false);
			addParam(option);
		} else {
			option = (ISptInstructionOption) getParams().get(0);
		}
		if (option != null) {
			// Quoted value: a file named a.inc is offered to the editor as "a.inc".
			option.addValue(new SptInstructionParamValue(f.getName(), option, true));
		}
	}

	private void setDefaultInstructionParam(String errorMessage) {
		params.clear();
		if (errorMessage != null && !errorMessage.isEmpty()) {
			Activator.logError(errorMessage);
		}
		addParam(new SptInstructionParam(OPTION_NAME, SptInstructionParamType.INCLUDE.name(), false));
	}

}
