/* Stand-in for CDT's debug utilities (CDT is the host program): a launch attribute or its default. */
package org.eclipse.cdt.debug.core;

import java.util.List;
import java.util.Map;

public class CDebugUtils {
	public static boolean getAttribute(Map<String, Object> attributes, String key, boolean defaultValue) {
		return get(attributes, key, Boolean.class, defaultValue);
	}

	public static int getAttribute(Map<String, Object> attributes, String key, int defaultValue) {
		return get(attributes, key, Integer.class, defaultValue);
	}

	public static String getAttribute(Map<String, Object> attributes, String key, String defaultValue) {
		return get(attributes, key, String.class, defaultValue);
	}

	@SuppressWarnings("rawtypes")
	public static List getAttribute(Map<String, Object> attributes, String key, List defaultValue) {
		return get(attributes, key, List.class, defaultValue);
	}

	private static <T> T get(Map<String, Object> attributes, String key, Class<T> type, T defaultValue) {
		Object value = attributes.get(key);
		return type.isInstance(value) ? type.cast(value) : defaultValue;
	}
}
