/*
 * Runs the money management engine on two trades with a fixed-size simulation switched on. It
 * checks that the result list holds the original next to the resized run, and checks the net
 * profit of each.
 */
package com.sysarex.plugin.Main.impl.MoneyManagementSim;

import static com.sysarex.lib.snippets.SnippetsTestData.order;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.SnippetsTestData;
import com.sysarex.lib.snippets.MoneyManagementSim.MoneyManagementSimResults;
import com.sysarex.lib.utils.FlexibleSettings;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MoneyManagementSimTest {

	@TempDir
	Path dataDir;

	/**
	 * Size 0.1, 1 pip = $1: buy +50 pips ($50) and sell -20 pips ($-20). Fixed size 0.2 doubles both.
	 * The filler trades after them fall to the free version's cut.
	 */
	@Test
	void fixedSizeResizesEveryTradeNextToTheOriginal() throws Exception {
		SnippetsTestData.setUp(dataDir, "MoneyManagementTypes");
		SQOrderList orders = new SQOrderList();
		orders.add(order(1, 1, 0, 1.1000, 1.1050, 50));
		orders.add(order(2, 2, 2, 1.1050, 1.1070, -20));
		SQResultsGroup strategy = SnippetsTestData.strategy(1000, SnippetsTestData.withFillers(orders));

		FlexibleSettings settings = new FlexibleSettings();
		// The strategy travels inside the settings, next to the InitialDeposit of 10000.
		settings.set("Result", strategy);
		settings.set("InitialDeposit", 10000.0);
		settings.set("Simulations.1.FixedSize.Use", true);
		settings.set("Simulations.1.FixedSize.Parameters.Size", 0.2);
		MoneyManagementSimResults mm = MoneyManagementSimEngine.run(settings);

		// Index 0 is the original and index 1 the fixed-size run, which the two profit checks
		// below depend on.
		assertEquals(List.of("Original", "Fixed size (0.2)"), mm.results.stream().map(r -> r.getString("StrategyName")).toList());
		// 50 - 20 = 30 at size 0.1.
		assertEquals(30, mm.results.get(0).getResult("Portfolio").getStats("All", "$", "All").getDouble("NetProfit"), 1e-9);
		// Size 0.2 is twice 0.1, so each trade's P/L doubles: 100 - 40 = 60.
		assertEquals(60, mm.results.get(1).getResult("Portfolio").getStats("All", "$", "All").getDouble("NetProfit"), 1e-9);
		// the strategy's own orders keep their % of its deposit of 1000
		assertEquals(5, strategy.getOrdersForResultKey("Portfolio").get(0).PctPL, 1e-9);
	}
}
