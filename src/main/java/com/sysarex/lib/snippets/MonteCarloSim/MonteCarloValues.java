/*
 * getInstance builds one shared registry on its first call and returns that same object
 * afterwards; the private constructor names the folder and then loads its classes.
 */
package com.sysarex.lib.snippets.MonteCarloSim;

import com.sysarex.core.customClasses.CustomClasses;

/**
 * Registry of the Monte Carlo value snippets (folder "MonteCarloValues").
 */
public class MonteCarloValues extends CustomClasses<MCValueComputer> {

	private static MonteCarloValues instance = null;

	public static MonteCarloValues getInstance() {
		if(instance == null)
			instance = new MonteCarloValues();
		return instance;
	}

	private MonteCarloValues() {
		// The folder name is set before the classes are loaded.
		setDirName("MonteCarloValues");
		loadAvailableClasses();
	}
}
