package com.sysarex.plugin.Main.impl.WhatIf.computer;

import static com.sysarex.lib.snippets.SnippetsTestData.order;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.results.SQStats;
import com.sysarex.lib.snippets.SnippetsTestData;
import com.sysarex.lib.utils.FlexibleSettings;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WhatIfComputerTest {

	@TempDir
	Path dataDir;

	@Test
	void takeEverySecondTradeKeepsTheOddTradesAndLeavesTheSourceAlone() throws Exception {
		SnippetsTestData.setUp(dataDir, "WhatIf");
		SQOrderList orders = new SQOrderList();
		for (int i = 1; i <= 5; i++) {
			orders.add(order(i, 1, 2 * i, 1.1, 1.1, 10 * i));
		}
		SQResultsGroup strategy = SnippetsTestData.strategy(1000, orders);

		FlexibleSettings settings = new FlexibleSettings();
		settings.set("Rules.TakeEverySecondTrade.Use", true);
		SQResultsGroup whatIf = new WhatIfComputer().compute(strategy, settings);

		// trades 1, 3, 5 (P/L 10 + 30 + 50) stay
		assertEquals(List.of(1, 3, 5), whatIf.getOrdersForResultKey("Portfolio").stream().map(o -> o.Order).toList());
		SQStats stats = whatIf.getResult("Portfolio").getStats("All", "$", "All");
		assertEquals(3, stats.getInt("NumberOfTrades"));
		assertEquals(90, stats.getDouble("NetProfit"), 1e-9);
		assertEquals("whatIf_Test", whatIf.getString("StrategyName"));

		// the source strategy keeps its balances (10 + 20 + 30 after trade 3)
		SQOrder third = strategy.getOrdersForResultKey("Portfolio").get(2);
		assertEquals(60, third.AccountBalance, 1e-9);
	}
}
