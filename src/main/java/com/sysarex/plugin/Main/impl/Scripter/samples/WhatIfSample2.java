/*
 * Runnable sample that loads a portfolio and runs the WhatIf program on it with the
 * take-every-second-trade rule. It prints the trade count before and after, then adds the new
 * results group to the databank named SimpleStrategies.
 */
package com.sysarex.plugin.Main.impl.Scripter.samples;

import com.sysarex.lib.databank.DatabanksRegistry;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.results.SQStats;
import com.sysarex.lib.scripter.Program;
import com.sysarex.lib.utils.FlexibleSettings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WhatIfSample2 implements Runnable {

	public static final Logger Log = LoggerFactory.getLogger("WhatIfSample2");


	@Override
	public void run() {

		try {

			Program loader = Program.get("Loader");
			
			SQResultsGroup results = (SQResultsGroup) loader.call("loadFile", "./tests/data/loaders/SQ_Portfolio1.stp");
			SQStats origStats = results.getResult("Portfolio").getStats("All", "$", "All");

			Program wf = Program.get("WhatIf");
			FlexibleSettings settings = (FlexibleSettings) wf.call("getSettings", null);

			settings.set("Rules.TakeEverySecondTrade.Use", true);
			
			settings.set("Result", results);
			
			// run returns a separate results group, whose stats are read the same way as the
			// original's.
			SQResultsGroup newGroup = (SQResultsGroup) wf.call("run", settings);
			SQStats wfStats = newGroup.getResult("Portfolio").getStats("All", "$", "All");
			
			System.out.println("Original NumberOfTrades=" + origStats.getInt("NumberOfTrades"));
			System.out.println("WhatIf NumberOfTrades=" + wfStats.getInt("NumberOfTrades"));
			
			// Runs last, so only a run that got this far adds the group; an earlier failure jumps
			// to the catch instead.
			DatabanksRegistry.get("SimpleStrategies").add(newGroup);
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.error("Exception :", e);
		}
	}

}
