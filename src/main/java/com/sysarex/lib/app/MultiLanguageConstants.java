package com.sysarex.lib.app;

import com.sysarex.lib.settings.SQSettings;

/**
 * Values of report settings named as the report writes them.
 */
public class MultiLanguageConstants {

	private static MultiLanguageConstants instance = null;

	public static MultiLanguageConstants getInstance() {
		if (instance == null)
			instance = new MultiLanguageConstants();
		return instance;
	}

	/**
	 * The value of the named setting as text, or defaultValue when the report has no such setting.
	 */
	public String getSettingValue(String key, SQSettings settings, String defaultValue) {
		return settings.getString(key, defaultValue);
	}
}
