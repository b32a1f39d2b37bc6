/*
 * Runnable sample that loads a portfolio file through the Loader program, runs EquityControl on it
 * with moving-average settings, and prints the net profit before and after. The loaded results
 * group goes into the settings as Result. The returned EquityControlResult carries its own results
 * group, whose Portfolio stats are compared with the original.
 */
package com.sysarex.plugin.Main.impl.Scripter.samples;

import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.results.SQStats;
import com.sysarex.lib.scripter.Program;
import com.sysarex.lib.snippets.EquityControlSim.EquityControlResult;
import com.sysarex.lib.utils.FlexibleSettings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EquityControlSample2 implements Runnable {

	public static final Logger Log = LoggerFactory.getLogger("EquityControlSample2");


	@Override
	public void run() {

		try {
			
			Program loader = Program.get("Loader");
			// The path is relative to the working directory of the running application.
			SQResultsGroup results = (SQResultsGroup) loader.call("loadFile", "./tests/data/loaders/SQ_Portfolio1.stp");
			SQStats origStats = results.getResult("Portfolio").getStats("All", "$", "All");
	
			Program ec = Program.get("EquityControl");
			FlexibleSettings settings = (FlexibleSettings) ec.call("getSettings", null);
			
			// Defaults come from getSettings, and only these two keys change before run.
			settings.set("Type", "MovingAverage");
			settings.set("Result", results);
			EquityControlResult ecResults = ((EquityControlResult) Program.get("EquityControl").call("run", settings));
			
			SQStats controlledStats = ecResults.result.getResult("Portfolio").getStats("All", "$", "All");
			
			System.out.println("Original NetProfit=" + origStats.getDouble("NetProfit"));
			System.out.println("EquityControl NetProfit=" + controlledStats.getDouble("NetProfit"));
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.error("Exception :", e);
		}
	}

}
