<definition>
<name>Fitness function</name>
<description>Ranks the portfolios</description>
<dirname>FitnessFunctions</dirname>
<extension>java</extension>
</definition>
package com.sysarex.snippets.FitnessFunctions;

import com.sysarex.lib.fitness.FitnessFunction;
import com.sysarex.lib.results.SQResultsGroup;

public class [class_name] extends FitnessFunction {

	@Override
	public String getName() {
		return "[class_name]";
	}

	@Override
	public double computeFitness(SQResultsGroup portfolio) {
		return portfolio.getResult("Portfolio").getStats("All", "$", "All").getDouble("NetProfit");
	}
}
