package com.sysarex.core.customConditions.operators;

import com.sysarex.core.customClasses.CustomClasses;

/**
 * All available custom-condition operators: the compiled snippets of folder "Operators".
 */
public class Operators extends CustomClasses<Operator> {

	private static Operators instance;

	public static Operators getInstance() {
		if (instance == null) {
			instance = new Operators();
		}
		return instance;
	}

	private Operators() {
		setDirName("Operators");
		loadAvailableClasses();
	}
}
