/*
 * Runnable sample that loads a portfolio file through the Loader program, takes the stats of its
 * Portfolio result and prints the trade count. Exceptions are printed and logged rather than
 * leaving run.
 */
package com.sysarex.plugin.Main.impl.Scripter.samples;

import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.results.SQStats;
import com.sysarex.lib.scripter.Program;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadSQReportSample implements Runnable {
	
	public static final Logger Log = LoggerFactory.getLogger("LoadSQReportSample");
	
	
	@Override
	public void run() {
		
		try {
			
			Program loader = Program.get("Loader");
			
			// The path is relative to the working directory of the running application.
			SQResultsGroup results = (SQResultsGroup) loader.call("loadFile", "./tests/data/loaders/SQ_Portfolio1.stp");
			
			SQStats stats = results.getResult("Portfolio").getStats("All", "$", "All");
			System.out.println("NumberOfTrades=" + stats.getInt("NumberOfTrades"));
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.error("Exception :", e);
		}
	}


}
