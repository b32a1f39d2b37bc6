/*
 * Runnable sample that loads a portfolio and runs ten MonteCarlo simulations that skip trades
 * randomly. It then passes those simulations and the original results to
 * MonteCarloConfidenceLevels and prints net profit values from its output. The two programs must
 * run in this order, because the second takes the first one's results as its SimulationResults
 * setting.
 */
package com.sysarex.plugin.Main.impl.Scripter.samples;

import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.scripter.Program;
import com.sysarex.lib.snippets.MonteCarloSim.ConfidenceLevelResults;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloSimulationResults;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloStatValues;
import com.sysarex.lib.utils.FlexibleSettings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonteCarloSample2 implements Runnable {

	public static final Logger Log = LoggerFactory.getLogger("MonteCarloSample");


	@Override
	public void run() {

		try {

			Program loader = Program.get("Loader");
			SQResultsGroup results = (SQResultsGroup) loader.call("loadFile", "./tests/data/loaders/SQ_Portfolio1.stp");

			Program mc = Program.get("MonteCarlo");
			FlexibleSettings settings = (FlexibleSettings) mc.call("getSettings", null);

			// Only these three settings differ from the defaults; the count printed below is the
			// size of the returned simulations list.
			settings.set("NumberOfSimulations", 10);
			
			settings.set("Result", results);
			
			settings.set("Methods.SkipTradesRandomly.Use", true);
			
			MonteCarloSimulationResults mcResults = (MonteCarloSimulationResults) Program.get("MonteCarlo").call("run", settings);


			System.out.println("# simulations=" + mcResults.simulationsList.size());


			Program mcConfidence = Program.get("MonteCarloConfidenceLevels");
			// settings is replaced by a fresh default set from the second program, so nothing from
			// the first run carries over except the values set below.
			settings = (FlexibleSettings) mcConfidence.call("getSettings", null);

			settings.set("SimulationResults", mcResults);

			settings.set("Result", results);

			ConfidenceLevelResults results2 = (ConfidenceLevelResults) Program.get("MonteCarloConfidenceLevels").call("run", settings);

			// Reads the entry stored under 90 in the confidence-level results and casts it to the
			// stat-values type.
			MonteCarloStatValues cl95stats = (MonteCarloStatValues) results2.get(90);

			System.out.println("NetProfit=" + cl95stats.getDouble("NetProfit"));
			System.out.println("PctNetProfit=" + cl95stats.getDouble("PctNetProfit"));

		} catch (Exception e) {
			e.printStackTrace();
			Log.error("Exception :", e);
		}
	}

}
