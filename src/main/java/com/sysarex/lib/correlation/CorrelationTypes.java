package com.sysarex.lib.correlation;

import com.sysarex.core.customClasses.CustomClasses;

/**
 * All available correlation types: the compiled snippets of folder "CorrelationTypes".
 */
public class CorrelationTypes extends CustomClasses<CorrelationType> {

	private static CorrelationTypes instance;

	public static CorrelationTypes getInstance() {
		if (instance == null) {
			instance = new CorrelationTypes();
		}
		return instance;
	}

	private CorrelationTypes() {
		setDirName("CorrelationTypes");
		loadAvailableClasses();
	}
}
