/*
 * Stand-in for CDT's core plug-in (CDT is the host program). Its build variable manager replaces
 * each ${name} with the project setting "<configuration>/<name>" of node org.eclipse.cdt.core, and
 * an undefined one with the given value.
 */
package org.eclipse.cdt.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.core.cdtvariables.ICdtVariableManager;
import org.eclipse.core.resources.ProjectScope;
import org.osgi.service.prefs.Preferences;

public class CCorePlugin {
	private static final CCorePlugin INSTANCE = new CCorePlugin();
	private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]*)\\}");

	public static CCorePlugin getDefault() {
		return INSTANCE;
	}

	public ICdtVariableManager getCdtVariableManager() {
		return (value, nonexistentMacrosValue, listDelimiter, cfg) -> {
			Preferences variables = new ProjectScope(cfg.getProjectDescription().getProject())
					.getNode("org.eclipse.cdt.core").node(cfg.getName());
			Matcher m = VARIABLE.matcher(value);
			StringBuilder sb = new StringBuilder();
			while (m.find()) {
				m.appendReplacement(sb, Matcher.quoteReplacement(variables.get(m.group(1), nonexistentMacrosValue)));
			}
			return m.appendTail(sb).toString();
		};
	}
}
