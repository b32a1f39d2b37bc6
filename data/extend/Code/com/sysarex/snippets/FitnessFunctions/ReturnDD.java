package com.sysarex.snippets.FitnessFunctions;

import com.sysarex.lib.fitness.FitnessFunction;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQResultsGroup;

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
		return portfolio.getResult("Portfolio").getStats("All", "$", "All").getDouble("ReturnDDRatio");
	}
}
