/*
 * Keeps one shared registry of MonteCarloMethod classes, created on the first getInstance call.
 * The constructor sets the directory name before loading, so classes are loaded from
 * "MonteCarloMethods".
 */
package com.sysarex.plugin.Main.impl.MonteCarlo;

import com.sysarex.core.customClasses.CustomClasses;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloMethod;

public class MonteCarloMethods extends CustomClasses<MonteCarloMethod> {
	
	private static MonteCarloMethods instance = null;
	
	public static MonteCarloMethods getInstance() {
		if(instance == null)
			instance = new MonteCarloMethods();
		return instance;
	}
	
	private MonteCarloMethods() {
		super();
		setDirName("MonteCarloMethods");
		loadAvailableClasses();
	}
}
