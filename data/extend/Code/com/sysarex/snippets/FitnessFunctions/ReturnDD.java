package com.sysarex.snippets.FitnessFunctions;

import com.sysarex.lib.fitness.FitnessFunction;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.results.SQStats;

/**
 * Net profit divided by the maximum drawdown of the whole portfolio: the higher the better.
 */
public class ReturnDD extends FitnessFunction {

	@Override
	public String getName() {
		return L.t("Return / DD ratio");
	}

	@Override
	public double computeFitness(SQResultsGroup portfolio) {
		SQStats stats = portfolio.getResult("Portfolio").getStats("All", "$", "All");
		double drawdown = Math.abs(stats.getDouble("Drawdown"));
		return drawdown == 0 ? 0 : stats.getDouble("NetProfit") / drawdown;
	}
}
