package com.sysarex.lib.tests;

import com.sysarex.core.customClasses.CustomClasses;

/**
 * All available test scripts: the compiled snippets of folder "TestScripts".
 */
public class TestScriptTypes extends CustomClasses<TestScript> {

	private static TestScriptTypes instance;

	public static TestScriptTypes getInstance() {
		if (instance == null) {
			instance = new TestScriptTypes();
		}
		return instance;
	}

	private TestScriptTypes() {
		setDirName("TestScripts");
		loadAvailableClasses();
	}
}
