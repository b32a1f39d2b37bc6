package com.sysarex.plugin.Main.impl.EquityControl.computer;

import static com.sysarex.lib.snippets.SnippetsTestData.order;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.results.SQStats;
import com.sysarex.lib.snippets.SnippetsTestData;
import com.sysarex.lib.snippets.EquityControlSim.EquityControlResult;
import com.sysarex.lib.utils.FlexibleSettings;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EquityControlComputerTest {

	@TempDir
	Path dataDir;

	/**
	 * Trades +100 +100 -100 -100 +100 +100, one after another: balances at open 0, 100, 200, 100,
	 * 0, 100; MA(2) of them -, 50, 150, 150, 50, 50. Trades 4 and 5 open below the line and are
	 * skipped. The filler trades after them fall to the free version's cut.
	 */
	@Test
	void movingAverageSkipsTradesOpenedBelowTheLine() throws Exception {
		SnippetsTestData.setUp(dataDir, "EquityControl");
		double[] pls = { 100, 100, -100, -100, 100, 100 };
		SQOrderList orders = new SQOrderList();
		for (int i = 0; i < pls.length; i++) {
			orders.add(order(i + 1, 1, 2 * i, 1.1, 1.1, pls[i]));
		}
		SQResultsGroup strategy = SnippetsTestData.strategy(1000, SnippetsTestData.withFillers(orders));

		FlexibleSettings settings = new FlexibleSettings();
		settings.set("Type", "MovingAverage");
		settings.set("Types.MovingAverage.Parameters.Period", 2);
		EquityControlResult ec = new EquityControlComputer("$").compute(strategy, settings);

		SQStats stats = ec.result.getResult("Portfolio").getStats("All", "$", "All");
		assertEquals(200, stats.getDouble("NetProfit"), 1e-9);
		assertEquals(4, stats.getInt("NumberOfTrades"));
		double[] line = (double[]) ec.result.get("BoundaryLine");
		assertEquals(150, line[3], 1e-9);
		// nothing is closed when the first trade opens
		assertEquals(0, ec.result.getOrdersForResultKey("Portfolio").get(0).AccountBalance, 1e-9);
	}
}
