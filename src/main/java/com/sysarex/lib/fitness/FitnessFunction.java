package com.sysarex.lib.fitness;

import com.sysarex.lib.results.SQResultsGroup;

/**
 * Base of the fitness functions (snippets) that rank portfolios.
 */
public abstract class FitnessFunction {

	public abstract String getName();

	/**
	 * 0 = the higher the fitness the better, 1 = the lower the better.
	 */
	public int getType() {
		return 0;
	}

	/**
	 * The fitness of the portfolio (its stats computed).
	 */
	public abstract double computeFitness(SQResultsGroup portfolio);

	@Override
	public String toString() {
		return getName();
	}
}
