/*
 * Runs the Monte Carlo computer with random trade skipping on a fixed four-trade strategy, then
 * feeds its runs to the confidence levels and predict/verify computers. The strategy is built once
 * in setUp and shared by the tests, which is why the temp folder is static. run builds fresh
 * settings on each call, so one probability never carries into another call.
 */
package com.sysarex.plugin.Main.impl.MonteCarlo.computer;

import static com.sysarex.lib.snippets.SnippetsTestData.order;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.SnippetsTestData;
import com.sysarex.lib.snippets.MonteCarloSim.ConfidenceLevelResults;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloSimulation;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloSimulationResults;
import com.sysarex.lib.utils.FlexibleSettings;
import com.sysarex.plugin.MonteCarlo.impl.ConfidenceLevels.ConfidenceLevelsComputer;
import com.sysarex.plugin.MonteCarlo.impl.PredictVerify.PredictVerifyComputer;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Trades +100, -50, +200, -30 on a deposit of 10000, analysed with SkipTradesRandomly.
 */
class MonteCarloComputerTest {

	@TempDir
	static Path dataDir;

	/**
	 * Built once and only read afterwards; the last test builds its own report instead of changing
	 * this one.
	 */
	private static SQResultsGroup strategy;

	@BeforeAll
	static void setUp() throws Exception {
		SnippetsTestData.setUp(dataDir, "MonteCarloMethods", "MonteCarloValues");
		SQOrderList orders = new SQOrderList();
		orders.add(order(1, 1, 0, 1.1000, 1.1010, 100));
		orders.add(order(2, 2, 2, 1.1000, 1.1005, -50));
		orders.add(order(3, 1, 4, 1.1000, 1.1020, 200));
		orders.add(order(4, 2, 6, 1.1000, 1.1003, -30));
		strategy = SnippetsTestData.strategy(10000, orders);
	}

	private MonteCarloSimulationResults run(int skipPct) throws Exception {
		FlexibleSettings settings = new FlexibleSettings();
		// The 50 % level check below indexes profits[100], half of these 200 runs.
		settings.set("NumberOfSimulations", 200);
		settings.set("Methods.SkipTradesRandomly.Use", true);
		settings.set("Methods.SkipTradesRandomly.Parameters.Probability", skipPct);
		return new MonteCarloComputer().compute(strategy, settings);
	}

	@Test
	void skippedRunsGiveConfidenceLevelsFromTheMedianToTheWorstRun() throws Exception {
		// without skipping every run is the original
		for (MonteCarloSimulation sim : run(0).simulationsList) {
			// With probability 0, each run keeps all four P/Ls in their original order.
			assertArrayEquals(new double[] { 100, -50, 200, -30 }, sim.moneyOrders, 1e-9);
		}

		MonteCarloSimulationResults mc = run(50);
		assertEquals(200, mc.simulationsList.size());
		ConfidenceLevelResults cl = new ConfidenceLevelsComputer().compute(strategy, mc);

		// original: net profit 220 = 2.2 % of 10000 (computed from NetProfit), drawdown 50
		assertEquals(220, cl.get(9999).getDouble("NetProfit"), 1e-9);
		assertEquals(2.2, cl.get(9999).getDouble("PctNetProfit"), 1e-9);
		// The balance peaks at 100 and falls 50 to 50, then reaches 250 and falls 30; the larger
		// drop, 50, is the drawdown.
		assertEquals(50, cl.get(9999).getDouble("MaxDrawdown"), 1e-9);

		// 100 % = the worst of all runs: lowest profit, largest drawdown
		double[] profits = mc.simulationsList.stream().mapToDouble(s -> Arrays.stream(s.moneyOrders).sum()).sorted().toArray();
		assertEquals(profits[0], cl.get(100).getDouble("NetProfit"), 1e-9);
		// Profits are sorted ascending, so index 100 of 200 is the middle run, which matches level
		// 50.
		assertEquals(profits[200 - 100], cl.get(50).getDouble("NetProfit"), 1e-9);
		int[] levels = { 50, 60, 70, 80, 90, 92, 95, 97, 98, 99, 100 };
		for (int i = 1; i < levels.length; i++) {
			// Each higher level must be no better than the one before it: profit never rises and
			// drawdown never falls.
			assertTrue(cl.get(levels[i]).getDouble("NetProfit") <= cl.get(levels[i - 1]).getDouble("NetProfit"));
			assertTrue(cl.get(levels[i]).getDouble("MaxDrawdown") >= cl.get(levels[i - 1]).getDouble("MaxDrawdown"));
		}
		// Guards against all runs being equal, which would let the ordering checks above pass
		// without showing anything.
		assertTrue(profits[0] < profits[199], "runs differ");
	}

	/**
	 * Predict/Verify forecasts 20 % of the trade count: none for these 4 trades.
	 */
	@Test
	void predictionOfFourTradesIsEmpty() throws Exception {
		PredictVerifyComputer pv = new PredictVerifyComputer();
		pv.compute(strategy, run(0), 0L);

		// 20 % of 4 trades is 0.8, which comes out as 0, so both profit bounds stay 0.
		assertEquals(0, pv.predictSize);
		assertEquals(0, pv.netProfitBest, 1e-9);
		assertEquals(0, pv.netProfitWorst, 1e-9);
	}

	/**
	 * A buy, a sell and two pending orders cancelled in between (close type 6, no P/L).
	 */
	@Test
	void originalRowCountsTheTradesOfTheStatistics() throws Exception {
		SQOrderList orders = new SQOrderList();
		orders.add(order(1, 1, 0, 1.1000, 1.1010, 100));
		orders.add(order(2, 4, 2, 1.1000, 1.1000, 0));
		orders.add(order(3, 2, 4, 1.1000, 1.1005, -50));
		orders.add(order(4, 4, 6, 1.1000, 1.1000, 0));
		// With the two pending orders set to close type 6, only orders 1 and 3 count as trades, so
		// the statistics show 2 rather than 4.
		orders.get(1).CloseType = orders.get(3).CloseType = 6;
		SQResultsGroup report = SnippetsTestData.strategy(10000, orders);

		// Empty settings switch no method on by themselves; only the original row, key 9999, is
		// checked.
		MonteCarloSimulationResults mc = new MonteCarloComputer().compute(report, new FlexibleSettings());
		assertEquals(2, report.getResult("Portfolio").getStats("All", "$", "All").getInt("NumberOfTrades"));
		assertEquals(2, new ConfidenceLevelsComputer().compute(report, mc).get(9999).getDouble("NumberOfTraders"), 0);
	}
}
