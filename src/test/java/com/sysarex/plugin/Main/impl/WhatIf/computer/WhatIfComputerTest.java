/*
 * Runs WhatIfComputer.compute with only the every-second-trade rule switched on, then checks the
 * filtered result and checks that the source strategy is left as it was. A second test, skipped
 * without a display, loads such a result into a WhatIfPanel already shown in a frame and checks
 * that its centre component is given a size. Each test prepares its temporary data folder for
 * WhatIf through SnippetsTestData.setUp before computing.
 */
package com.sysarex.plugin.Main.impl.WhatIf.computer;

import static com.sysarex.lib.snippets.SnippetsTestData.order;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.results.SQStats;
import com.sysarex.lib.snippets.SnippetsTestData;
import com.sysarex.lib.utils.FlexibleSettings;
import com.sysarex.plugin.Main.impl.WhatIf.WhatIfPanel;

import java.awt.BorderLayout;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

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
			// Five orders numbered 1 to 5 with P/L 10 to 50 in steps of 10; every total asserted
			// below follows from these values.
			orders.add(order(i, 1, 2 * i, 1.1, 1.1, 10 * i));
		}
		SQResultsGroup strategy = SnippetsTestData.strategy(1000, orders);

		FlexibleSettings settings = new FlexibleSettings();
		// Only this rule key is set, so the result reflects this one rule alone.
		settings.set("Rules.TakeEverySecondTrade.Use", true);
		SQResultsGroup whatIf = new WhatIfComputer().compute(strategy, settings);

		// trades 1, 3, 5 (P/L 10 + 30 + 50) stay
		assertEquals(List.of(1, 3, 5), whatIf.getOrdersForResultKey("Portfolio").stream().map(o -> o.Order).toList());
		SQStats stats = whatIf.getResult("Portfolio").getStats("All", "$", "All");
		// Stats are recomputed over the kept orders: three trades and 90 net, where the source's
		// five trades net 150.
		assertEquals(3, stats.getInt("NumberOfTrades"));
		assertEquals(90, stats.getDouble("NetProfit"), 1e-9);
		assertEquals("whatIf_Test", whatIf.getString("StrategyName"));

		// the source strategy keeps its balances (10 + 20 + 30 after trade 3)
		SQOrder third = strategy.getOrdersForResultKey("Portfolio").get(2);
		assertEquals(60, third.AccountBalance, 1e-9);
	}

	@Test
	void aWhatIfResultShowsItsSettingsLaidOutInTheOpenTab() throws Exception {
		assumeTrue(System.getenv("DISPLAY") != null, "no display");
		System.setProperty("java.awt.headless", "false");
		SnippetsTestData.setUp(dataDir, "WhatIf");
		FlexibleSettings settings = new FlexibleSettings();
		settings.set("Rules.TakeEverySecondTrade.Use", true);
		SQResultsGroup whatIf = new WhatIfComputer().compute(SnippetsTestData.strategy("Test", 1, 10, 20, 30), settings);

		WhatIfPanel panel = new WhatIfPanel("WhatIf");
		JFrame frame = new JFrame();
		SwingUtilities.invokeAndWait(() -> {
			frame.add(panel);
			frame.setSize(800, 600);
			frame.setVisible(true);
		});
		Thread.sleep(500); // the tab is open and laid out
		SwingUtilities.invokeAndWait(() -> {
			// setResult comes before load, and both run on the event thread after the frame is
			// shown, so load works on a tab that is already open.
			panel.setResult(whatIf);
			panel.load();
		});
		SwingUtilities.invokeAndWait(() -> { }); // a queued layout runs first
		// A centre width of zero would mean the loaded content was never laid out in the open tab.
		assertTrue(((BorderLayout) panel.getLayout()).getLayoutComponent(BorderLayout.CENTER).getWidth() > 0);
		frame.dispose();
	}
}
