/*
 * Checks that SQPortfolioComputer merges strategy groups into one portfolio group. The deposits
 * add up, the date range spans all orders, copies of the orders are sorted by close time and
 * renumbered, and stats are computed for each strategy key and for Portfolio. It also covers
 * createSingleStrategyFromPortfolio, a strategy with no trades, and a portfolio of one strategy.
 * Each input comes from the strategy helper as a group with one EURUSD result and computed stats.
 */
package com.sysarex.lib.computers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.settings.SQSettings;
import com.sysarex.lib.time.SQTime;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A (deposit 1000): +100 closed day 2, -50 day 5. B (deposit 2000): +30 day 4, -20 day 7.
 * Together by close time: +100, +30, -50, -20; equity 100, 130, 80, 60.
 */
class SQPortfolioComputerTest {

	/**
	 * Order times are T0 plus whole days, so DateFrom and DateTo can be checked as T0 + n * DAY.
	 */
	private static final long T0 = 1577836800000L, DAY = 86400000L; // 2020-01-01 UTC
	/**
	 * Tolerance for every double comparison.
	 */
	private static final double E = 1e-6;

	/**
	 * A buy of size 1 on EURUSD, opened and closed at the given day offsets from T0.
	 */
	private static SQOrder order(int number, int openDay, int closeDay, double pl) {
		SQOrder o = new SQOrder();
		o.Order = number;
		o.Symbol = "EURUSD";
		o.Type = 1;
		o.Size = 1;
		o.OpenTime = T0 + openDay * DAY;
		o.CloseTime = T0 + closeDay * DAY;
		o.PL = pl;
		o.CloseType = 1;
		return o;
	}

	// one result per group, as the loaders build a simple strategy
	private static SQResultsGroup strategy(String name, double deposit, SQOrder... orders) throws Exception {
		// InitialDeposit is the only setting given; the portfolio sums it across strategies.
		SQSettings settings = new SQSettings();
		settings.set("InitialDeposit", deposit);
		SQResult result = new SQResult(settings);
		result.setOrders(new SQOrderList());
		result.getOrders().addAll(Arrays.asList(orders));

		SQResultsGroup group = new SQResultsGroup();
		group.set("StrategyName", name);
		group.setSymbolsTable(new SymbolsTable());
		group.addResult("EURUSD", result);
		group.computeResultsStats();
		return group;
	}

	/**
	 * Net profit in money over all orders of the result under the key.
	 */
	private static double netProfit(SQResultsGroup group, String key) {
		return group.getResult(key).getStats("All", "$", "All").getDouble("NetProfit");
	}

	/**
	 * Merged by close day: +100 on day 2, +30 on 4, -50 on 5, -20 on 7, so numbers 1 to 4 follow
	 * that order.
	 */
	@Test
	void portfolioOfTwoStrategies() throws Exception {
		SQResultsGroup a = strategy("A", 1000, order(1, 0, 2, 100), order(2, 3, 5, -50));
		SQResultsGroup b = strategy("B", 2000, order(1, 1, 4, 30), order(2, 6, 7, -20));

		SQResultsGroup portfolio = new SQPortfolioComputer().createPortfolio(List.of(a, b), "P");

		assertEquals(List.of("A", "B", "Portfolio"), portfolio.getResultKeysList());
		SQSettings settings = portfolio.getResult("Portfolio").getSettings();
		// 1000 + 2000; DateFrom is A's first open on day 0 and DateTo is B's last close on day 7.
		assertEquals(3000, settings.getDouble("InitialDeposit", 0), E);
		assertEquals(T0, ((SQTime) settings.get("DateFrom")).getMilis());
		assertEquals(T0 + 7 * DAY, ((SQTime) settings.get("DateTo")).getMilis());

		SQOrderList orders = portfolio.getOrdersForResultKey("Portfolio");
		double[] pl = { 100, 30, -50, -20 };
		for (int i = 0; i < 4; i++) {
			assertEquals(i + 1, orders.get(i).Order);
			assertEquals(pl[i], orders.get(i).PL, E);
		}
		// the portfolio renumbers copies; the strategy's own orders keep their numbers
		assertEquals(1, b.getOrdersForResultKey("Portfolio").get(0).Order);

		assertEquals(50, netProfit(portfolio, "A"), E);
		assertEquals(10, netProfit(portfolio, "B"), E);
		assertEquals(60, netProfit(portfolio, "Portfolio"), E);
		// Equity peaks at 130 after the second trade and falls to 60, a drawdown of 70; the
		// percent is taken on 3000 + 130 = 3130, so 70 / 3130 * 100 = 70 / 31.3.
		assertEquals(70, portfolio.getResult("Portfolio").getStats("All", "$", "All").getDouble("Drawdown"), E);
		assertEquals(70 / 31.3, portfolio.getResult("Portfolio").getStats("All", "$", "All").getDouble("PctDrawdown"), E);

		// Flattening keeps only the Portfolio key, with all four orders and the summed deposit.
		SQResultsGroup single = new SQPortfolioComputer().createSingleStrategyFromPortfolio(portfolio);
		assertEquals(List.of("Portfolio"), single.getResultKeysList());
		assertEquals(4, single.getOrdersForResultKey("Portfolio").size());
		assertEquals(3000, single.getResult("Portfolio").getSettings().getDouble("InitialDeposit", 0), E);
	}

	/**
	 * B has no orders, yet the range still runs from A's open on day 0 to its close on day 2.
	 */
	@Test
	void aStrategyWithoutTradesKeepsThePortfolioStart() throws Exception {
		SQResultsGroup a = strategy("A", 1000, order(1, 0, 2, 100));
		SQResultsGroup b = strategy("B", 2000);

		SQResultsGroup portfolio = new SQPortfolioComputer().createPortfolio(List.of(a, b), "P");

		SQSettings settings = portfolio.getResult("Portfolio").getSettings();
		assertEquals(T0, ((SQTime) settings.get("DateFrom")).getMilis());
		assertEquals(T0 + 2 * DAY, ((SQTime) settings.get("DateTo")).getMilis());
	}

	@Test
	void portfolioOfOneStrategy() throws Exception {
		// Deposit 0, and the orders are listed out of close order: number 7 closes on day 5,
		// number 8 on day 2.
		SQResultsGroup a = strategy("A", 0, order(7, 3, 5, -50), order(8, 0, 2, 100));

		SQResultsGroup portfolio = new SQPortfolioComputer().createPortfolio(List.of(a), "P");

		// With one strategy no Portfolio key is listed, yet getResult("Portfolio") below still
		// answers.
		assertEquals(List.of("A"), portfolio.getResultKeysList());
		// A deposit of 0 comes out as 10000.
		assertEquals(10000, portfolio.getResult("Portfolio").getSettings().getDouble("InitialDeposit", 0), E);
		SQOrderList orders = portfolio.getOrdersForResultKey("Portfolio");
		assertEquals(2, orders.size());
		// Sorting by close puts order 8's +100 first, renumbered 1.
		assertEquals(100, orders.get(0).PL, E);
		assertEquals(1, orders.get(0).Order);
		assertEquals(50, netProfit(portfolio, "Portfolio"), E);
		// The loss is taken on the equity before it: -50 / (10000 + 100) * 100 = -50 / 101.
		assertEquals(-50 / 101.0, orders.get(1).PctPL, E);
		// For a single strategy the same group is returned, not a copy.
		assertSame(portfolio, new SQPortfolioComputer().createSingleStrategyFromPortfolio(portfolio));
	}
}
