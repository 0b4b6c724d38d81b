/*
 * Keeps process-wide string settings in one static map that any code can read or change. Operation
 * requests read the MTU size and connection mode from it when they are constructed.
 */
package com.brivono.fs.trframework;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * If necessary, configs provided here as string key value pairs can be configured utilizing the following methods.
 * Available keys: desired_mtu_size, connection_mode
 */
public class DKFrameworkConfig {
	public static final HashMap<String, String> configs;
	static {
		configs = new HashMap<>();
	}

	@Nullable
	public static Integer getIntegerConfig(@NonNull String key) {
		// Returns null for a missing key, a null value or text that does not parse, such as "abc";
		// "185" yields 185.
		if (configs.containsKey(key)) {
			String value = configs.get(key);
			Integer result = null;
			try {
				result = Integer.parseInt(value);
			} catch (Exception ignored) {
			}
			return result;
		}
		return null;
	}

	@Nullable
	public static String getConfig(@NonNull String key) {
		return configs.get(key);
	}

	@NonNull
	public static HashMap<String, String> getConfigs() {
		// Copies the entries, so callers cannot change the shared map through the result.
		final HashMap<String, String> result = new HashMap<>();
		for (Map.Entry<String, String> entry: configs.entrySet()) {
			result.put(entry.getKey(), entry.getValue());
		}
		return result;
	}

	public static void setConfig(@NonNull String key, @Nullable String value) {
		configs.put(key, value);
	}

	public static void setConfig(@NonNull String key, @Nullable Integer value) {
		// Stores the integer as decimal text, so 23 becomes "23". A null is stored as a null
		// value, and the key stays present.
		configs.put(key, value != null ? String.valueOf(value) : null);
	}

	public static void clearConfig(@NonNull String key) {
		configs.remove(key);
	}
}
