package org.dranovex.asaf;

import java.util.Properties;

/** Stand-in for the ASAF application: its settings, kept for the run. */
public class ASAF {
	private static Properties settings = new Properties();

	public static String getSetting(String key) {
		return settings.getProperty(key);
	}

	public static void setSetting(String key, String value) {
		settings.setProperty(key, value);
	}

	public static void removeSetting(String key) {
		settings.remove(key);
	}
}
