/*
 * Builds and runs a Monte Carlo simulation from a settings map. getSettings produces a default map
 * whose "Methods" array names every available method, and run passes a filled map to a
 * MonteCarloComputer. The map must carry an SQResultsGroup under "Result" before run is called,
 * and getSettings leaves that entry null.
 */
package com.sysarex.plugin.Main.impl.MonteCarlo;

import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloMethod;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloSimulationResults;
import com.sysarex.lib.utils.FlexibleSettings;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Main.impl.MonteCarlo.computer.MonteCarloComputer;

import java.util.ArrayList;

public class MonteCarloEngine {

	/**
	 * A null map is rejected with IllegalArgumentException and a missing "Result" with a plain
	 * Exception. A non-SQResultsGroup value under "Result" fails at the cast.
	 */
	public static MonteCarloSimulationResults run(FlexibleSettings settings) throws Exception {
		
		if (settings==null)
			throw new IllegalArgumentException("Null is not allowed.");

		SQResultsGroup strategyResult = (SQResultsGroup)settings.get("Result");
		if(strategyResult == null)
			throw new Exception("No result defined.");

		MonteCarloComputer mcComputer = new MonteCarloComputer();
		return mcComputer.compute(strategyResult, settings);
	}

	public static FlexibleSettings getSettings() {
		
		FlexibleSettings settings = new FlexibleSettings();
		
		settings.set("NumberOfSimulations", 10);
		settings.set("Result", null);
		
		ArrayList<String> mcMethodsSelString = new ArrayList<String>();
		// Each method writes its own default entries into the one shared map, and its class name
		// is collected for the "Methods" array.
		for(MonteCarloMethod mcm : MonteCarloMethods.getInstance().getAvailableClasses())
		{
			mcm.loadSettings(settings);	// with default settings
			mcMethodsSelString.add(mcm.getClassName());
		}

		settings.set("Methods", SQUtils.listToStringArray(mcMethodsSelString));

		return settings;
	}
	
}
