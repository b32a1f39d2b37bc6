package com.sysarex.plugin.Analyzer;

/**
 * A toolbar change of an analyzer tab (tab name, action key, new value), sent with the event
 * "AnalyzerTabPropertyChanged".
 */
public class AnalyzerTabProperty {

	public static final String KEY_DATA = "DataChanged";
	public static final String KEY_DIRECTION = "DirectionChanged";

	public String tabName;
	public String key;
	public Object value;

	public AnalyzerTabProperty(String tabName, String key, Object value) {
		this.tabName = tabName;
		this.key = key;
		this.value = value;
	}
}
