package com.sysarex.plugin.MonteCarlo.impl.ConfidenceLevels;

import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.MonteCarloSim.ConfidenceLevelResults;
import com.sysarex.lib.snippets.MonteCarloSim.MCValueComputer;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloSimulation;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloSimulationResults;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloSimulator;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloStatValues;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloValueComparator;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloValues;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ConfidenceLevelsComputer {

	/**
	 * Compute the confidence levels for given Monte Carlo results.
	 * 
	 * @param result    the trading strategy to take settings from
	 * @param mcResults Monte Carlo results (computed already before)
	 * @return the confidence levels
	 * 
	 * @throws Exception in case of errors
	 */
	public ConfidenceLevelResults compute(SQResultsGroup result, MonteCarloSimulationResults mcResults) throws Exception {
		return computeDefaultStats(result, mcResults);
	}

	/**
	 * Builds one stat row per level. Key 9999 holds the original run. Keys 50, 60, 70, 80 and 90
	 * to 100 each hold one value per column.
	 */
	private ConfidenceLevelResults computeDefaultStats(SQResultsGroup result, MonteCarloSimulationResults mcResults) throws Exception {
		// create list of default values computed from each run
		ArrayList<MonteCarloStatValues> list = new ArrayList<MonteCarloStatValues>();
		double initialDeposit = result.getResult("Portfolio").getSettings().getDouble("InitialDeposit");
		double avgTradesPerMonth = result.getResult("Portfolio").getStats("All", "$", "All").getDouble("AvgTradesPerMonth");
		// Stays 0 when there are no simulations. Otherwise it takes the order count of the first
		// simulation that has any orders, and that count goes into every level row.
		double numberOfTraders = 0;
		for (MonteCarloSimulation mcSim : mcResults.simulationsList) {
			list.add(MonteCarloSimulator.computeResultStats(initialDeposit, mcSim.moneyOrders, avgTradesPerMonth));
			if (numberOfTraders == 0) {
				numberOfTraders = mcSim.moneyOrders.length;
			}
		}

		ConfidenceLevelResults clResults = new ConfidenceLevelResults();

		// add default (original) results as the first line
		clResults.put(9999, MonteCarloSimulator.computeResultStats(initialDeposit, mcResults.originalSimulation.moneyOrders, avgTradesPerMonth));

		// fill default results for each level
		for (int i = 50; i <= 100; i++) {
			// Keeps levels 50, 60, 70, 80 and every level from 90 to 100. fillConfidenceLevels
			// must use the same filter, or clevelsResults.get returns null there.
			if (i < 50 || (i % 10 != 0 && i < 90)) {
				continue;
			}

			// add special "fake" value as number of traders
			MonteCarloStatValues mcValues = new MonteCarloStatValues();
			mcValues.set("NumberOfTraders", numberOfTraders);

			clResults.put(i, mcValues);
		}

		// process custom columns
		for (MCValueComputer computer : MonteCarloValues.getInstance().getAvailableClasses()) {
			// The list is sorted again for each column, so one level row can mix values taken from
			// different simulations.
			String columnName = computer.getName();

			// This value is already set on each row directly, and filling it from the sorted list
			// would overwrite it.
			if (columnName.equals("NumberOfTraders")) {
				continue;
			}

			// sort according to this value
			Collections.sort(list, new MonteCarloValueComparator(columnName, computer.getType()));

			// fill the column
			fillConfidenceLevels(clResults, list, columnName);
		}

		return clResults;
	}

	/**
	 * Fill each confidence level item values for given column
	 * 
	 * @param clevelsResults
	 * @param list           the sorted list of values
	 * @param colname        the name of the column (field in results)
	 */
	private void fillConfidenceLevels(HashMap<Integer, MonteCarloStatValues> clevelsResults, ArrayList<MonteCarloStatValues> list, String colname) {
		// find value to determine it's index
		for (int i = 50; i <= 100; i++) {
			if (i < 50 || (i % 10 != 0 && i < 90)) {
				continue;
			}

			// For example, 1000 simulations at 95% give ceil(950) - 1 = 949, and 10 simulations at
			// 95% give ceil(9.5) - 1 = 9. At 100% the index is always the last element.
			int index = getConfidenceLevelIndex(i, list.size());

			// for example if there are no simulations
			if (index == -1) {
				// This is -1 only for an empty list. With size 1 or more and a level of at least
				// 50, the index is at least 0. The level rows then hold only NumberOfTraders.
				return;
			}

			MonteCarloStatValues stats = list.get(index);

			// update to result
			MonteCarloStatValues clStats = clevelsResults.get(i);
			clStats.set(colname, stats.get(colname));
		}
	}

	/**
	 * Return the index of the value - where we can expect to find X % of results.
	 * 
	 * @param percent %
	 * @param numSimulations 
	 * @return index for given confidence level
	 */
	private int getConfidenceLevelIndex(int percent, int numSimulations) {
		// Zero-based index of the last element in the smallest leading part of the sorted list
		// that covers percent% of it.
		return (int) Math.ceil(numSimulations * (percent / 100f)) - 1;
	}

}
