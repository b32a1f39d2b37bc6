package com.sysarex.lib.fitness;

import com.sysarex.core.customClasses.CustomClasses;

/**
 * All available fitness functions: the compiled snippets of folder "FitnessFunctions".
 */
public class FitnessFunctions extends CustomClasses<FitnessFunction> {

	private static FitnessFunctions instance;

	public static FitnessFunctions getInstance() {
		if (instance == null) {
			instance = new FitnessFunctions();
		}
		return instance;
	}

	private FitnessFunctions() {
		setDirName("FitnessFunctions");
		loadAvailableClasses();
	}
}
