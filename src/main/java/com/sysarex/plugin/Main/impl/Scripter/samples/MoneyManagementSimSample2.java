/*
 * Runnable sample that loads a portfolio file and sets up MoneyManagementSim with a starting
 * deposit, lot decimals and the fixed-size simulation. It runs the simulation and prints one
 * net-profit line for each results group returned. The settings start from the program's defaults,
 * and the loaded group is passed in as Result.
 */
package com.sysarex.plugin.Main.impl.Scripter.samples;

import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.results.SQStats;
import com.sysarex.lib.scripter.Program;
import com.sysarex.lib.snippets.MoneyManagementSim.MoneyManagementSimResults;
import com.sysarex.lib.utils.FlexibleSettings;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MoneyManagementSimSample2 implements Runnable {

	public static final Logger Log = LoggerFactory.getLogger("MoneyManagementSimSample2");


	@Override
	public void run() {

		try {
			
			Program loader = Program.get("Loader");
			SQResultsGroup results = (SQResultsGroup) loader.call("loadFile", "./tests/data/loaders/SQ_Portfolio1.stp");

			Program mms = Program.get("MoneyManagementSim");
			FlexibleSettings settings = (FlexibleSettings) mms.call("getSettings", null);

			// 10000.0 is boxed as a Double and 2 as an Integer.
			settings.set("InitialDeposit", 10000.0);
			settings.set("LotsDecimals", 2);
			
			settings.set("Result", results);
			
			// This dotted key switches on the FixedSize simulation under entry 1.
			settings.set("Simulations.1.FixedSize.Use", true);
			
			MoneyManagementSimResults sqResults = (MoneyManagementSimResults) Program.get("MoneyManagementSim").call("run", settings);

			
			System.out.println("# simulations=" + sqResults.results.size());
			// Casting through the raw ArrayList lets the list be iterated as SQResultsGroup
			// whatever its declared element type; an element of another type would fail with
			// ClassCastException inside the loop.
			for (SQResultsGroup mmResult : (ArrayList<SQResultsGroup>) (ArrayList) sqResults.results) {
				SQStats stats = mmResult.getResult("Portfolio").getStats("All", "$", "All");
				System.out.println(mmResult.getString("StrategyName") + " - NetProfit=" + stats.getDouble("NetProfit"));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.error("Exception :", e);
		}
	}

}
