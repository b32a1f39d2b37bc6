/*
 * Feeds one EURUSD result with five orders into an SQResultsGroup and checks what
 * computeResultsStats writes. The per-order values follow close time rather than insertion order,
 * and stats exist for each direction, P/L type and sample part. Setup inserts the orders out of
 * order and runs the computation before every test, so each test indexes the orders as sorted by
 * close time. The last test runs the computation a second time to check that the commission is not
 * subtracted again.
 */
package com.sysarex.core.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sysarex.futurelib.backtester.SymbolInfo;
import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.results.SQStats;
import com.sysarex.lib.settings.SQSettings;
import com.sysarex.lib.time.SQTime;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * EURUSD, size 0.2, point value 100000: 1 pip = $2. Deposit 1000, OOS1 from day 8 to day 20.
 * Trades by close time: L +50 pips ($100, comm -2), S -30, L -20, S +100 (OOS); one canceled order.
 */
class StatsComputerTest {

	private static final long T0 = 1577836800000L, DAY = 86400000L; // 2020-01-01 UTC
	/**
	 * Tolerance for double comparisons.
	 */
	private static final double E = 1e-6;

	private SQResultsGroup group;
	private SQOrderList orders;

	/**
	 * Every order is EURUSD, size 0.2, close type 1; pl is the P/L before commission.
	 */
	private static SQOrder order(int type, int openDay, int closeDay, double open, double close, double pl) {
		SQOrder o = new SQOrder();
		o.Symbol = "EURUSD";
		o.Type = (byte) type;
		o.Size = 0.2;
		o.OpenTime = T0 + openDay * DAY;
		o.CloseTime = T0 + closeDay * DAY;
		o.OpenPrice = open;
		o.ClosePrice = close;
		o.PL = pl;
		o.CloseType = 1;
		return o;
	}

	@BeforeEach
	void load() throws Exception {
		orders = new SQOrderList();
		// Inserted out of close order: the short closing on day 12 comes first, the long closing
		// on day 1 third.
		orders.add(order(2, 10, 12, 1.1100, 1.1000, 200));
		orders.add(order(2, 2, 3, 1.1050, 1.1080, -60));
		orders.add(order(1, 0, 1, 1.1000, 1.1050, 100));
		// Index 2 is still the long closing on day 1 at this point; it becomes index 0 once the
		// orders are sorted.
		orders.get(2).CommSwap = -2;
		orders.add(order(1, 4, 6, 1.1000, 1.0980, -40));
		// Counted as NumberOfCanceled, not as a trade; it sorts fourth by its day-7 close and has
		// zero P/L.
		SQOrder canceled = order(4, 7, 7, 0, 0, 0);
		canceled.CloseType = 8;
		orders.add(canceled);

		SymbolInfo si = new SymbolInfo();
		// With this tick size, the first long gains (1.1050 − 1.1000) / 0.0001 = 50 pips.
		si.tickSize = 0.0001;
		si.pointValue = 100000;
		SymbolsTable st = new SymbolsTable();
		st.addToSymbolInfo("EURUSD", si);

		SQSettings settings = new SQSettings();
		settings.set("InitialDeposit", 1000.0);
		// Makes the -2 commission part of the first order's P/L: 100 becomes 98.
		settings.set("AddCommSwapToPL", true);
		// Orders closing from day 8 to day 20 fall in OutOfSample1; only the short closing on day
		// 12 does.
		settings.setOutOfSample(new SQTime(T0 + 8 * DAY), new SQTime(T0 + 20 * DAY));

		SQResult result = new SQResult();
		result.setSettings(settings);
		result.setOrders(orders);

		group = new SQResultsGroup();
		group.setSymbolsTable(st);
		group.addResult("EURUSD", result);
		group.computeResultsStats();
	}

	private SQStats stats(String direction, String plType, String sample) {
		return group.getResult("EURUSD").getStats(direction, plType, sample);
	}

	@Test
	void orderValuesFollowCloseTime() {
		double[] pl = { 98, -60, -40, 0, 200 };
		double[] pips = { 50, -30, -20, 0, 100 };
		// Percent P/L divides by the balance before the trade: 98 / 1000 = 9.8 %, then -60 / 1098,
		// -40 / 1038 and 200 / 998.
		double[] pct = { 9.8, -60 / 10.98, -40 / 10.38, 0, 200 / 9.98 };
		// Drawdown is measured from the running peak 1098: -60 at 1038, -100 at 998; the day-12
		// close reaches 1198, a new peak, so 0.
		double[] dd = { 0, -60, -100, -100, 0 };
		double[] pipsDD = { 0, -30, -50, -50, 0 };
		// The day-12 order gets a different sample part from the four before it.
		int[] sample = { 6, 6, 6, 6, 8 };
		for (int i = 0; i < 5; i++) {
			SQOrder o = orders.get(i);
			assertEquals(pl[i], o.PL, E);
			assertEquals(pips[i], o.PipsPL, E);
			assertEquals(pct[i], o.PctPL, E);
			assertEquals(dd[i], o.DD, E);
			// Every percent drawdown divides by 1098, the peak in force until the last order,
			// whose drawdown is 0 anyway.
			assertEquals(dd[i] / 10.98, o.PctDD, E);
			assertEquals(pipsDD[i], o.PipsDD, E);
			assertEquals(sample[i], o.SamplePart);
		}
		// The stored balance is the cumulative P/L without the deposit: 98 − 60 − 40 + 0 + 200 =
		// 198.
		assertEquals(198, orders.get(4).AccountBalance, E);
		assertEquals(100, orders.get(4).PipsAccountBalance, E);
		assertEquals(9.8 - 60 / 10.98 - 40 / 10.38 + 200 / 9.98, orders.get(4).PctAccountBalance, E);
	}

	@Test
	void allTradesInMoney() {
		SQStats s = stats("All", "$", "All");
		assertEquals(198, s.getDouble("NetProfit"), E);
		// Four trades: the canceled order is counted apart.
		assertEquals(4, s.getInt("NumberOfTrades"));
		assertEquals(2, s.getInt("NumberOfProfits"));
		assertEquals(2, s.getInt("NumberOfLosses"));
		assertEquals(1, s.getInt("NumberOfCanceled"));
		assertEquals(50, s.getDouble("WinningPct"), E);
		assertEquals(298, s.getDouble("GrossProfit"), E);
		assertEquals(-100, s.getDouble("GrossLoss"), E);
		// 298 / 100; PayoutRatio, 149 / 50, is the same 2.98 here.
		assertEquals(2.98, s.getDouble("ProfitFactor"), E);
		assertEquals(149, s.getDouble("AvgWin"), E);
		assertEquals(-50, s.getDouble("AvgLoss"), E);
		assertEquals(49.5, s.getDouble("AvgTrade"), E);
		assertEquals(200, s.getDouble("MaxProfit"), E);
		assertEquals(-60, s.getDouble("MaxLoss"), E);
		assertEquals(2.98, s.getDouble("PayoutRatio"), E);
		assertEquals(1, s.getDouble("WinLossRatio"), E);
		// Average trade over average loss size: 49.5 / 50.
		assertEquals(0.99, s.getDouble("Expectancy"), E);
		// W L L W
		assertEquals(1, s.getInt("MaxConsecWins"));
		assertEquals(2, s.getInt("MaxConsecLoss"));
		assertEquals(1, s.getDouble("AvgConsecWin"), E);
		assertEquals(2, s.getDouble("AvgConsecLoss"), E);
		// Runs test with N = 4 trades, R = 3 runs and X = 2 · 2 · 2 = 8: (4 × 2.5 − 8) / √(8 × 4 /
		// 3).
		assertEquals(2 / Math.sqrt(32 / 3.0), s.getDouble("ZScore"), E);
		// deviations from 49.5: 48.5, -109.5, -89.5, 150.5
		assertEquals(Math.sqrt(45003 / 4.0), s.getDouble("StandardDev"), E);
		assertEquals(49.5 / Math.sqrt(45003 / 4.0), s.getDouble("SharpeRatio"), E);
		// equity 1098 -> 998
		assertEquals(100, s.getDouble("Drawdown"), E);
		assertEquals(100 / 10.98, s.getDouble("PctDrawdown"), E);
		// 198 / 100.
		assertEquals(1.98, s.getDouble("ReturnDDRatio"), E);
		// 12 days from first open to last close, 6 of them in a trade; no new high from day 1 to day 12
		assertEquals(50, s.getDouble("Exposure"), E);
		// 198 over the 12-day span.
		assertEquals(16.5, s.getDouble("AvgProfitByDay"), E);
		assertEquals(198 / (12 / 365.25), s.getDouble("AvgProfitByYear"), E);
		// From the day-1 peak to the day-12 close is 11 days; as a share of the 12-day span, that
		// is 1100 / 12 %.
		assertEquals(11, s.getInt("StagnationPeriod"));
		assertEquals(T0 + DAY, s.getLong("StagnationFrom", -1));
		assertEquals(T0 + 12 * DAY, s.getLong("StagnationTo", -1));
		assertEquals(1100 / 12.0, s.getDouble("StagnationPeriodPct"), E);
		// Compounds the 19.8 % return over 12 of 365.25 days; the looser tolerance allows for the
		// large power.
		assertEquals((Math.pow(1.198, 365.25 / 12) - 1) * 100, s.getDouble("CAGR"), 1e-3);
		// An unknown key reads as MISSING_VALUE rather than throwing.
		assertEquals(SQStats.MISSING_VALUE, s.getDouble("NoSuchValue"));
	}

	@Test
	void directionsPlTypesAndSamples() {
		// Longs: 98 − 40 = 58; their profit factor is 98 / 40 = 2.45.
		assertEquals(58, stats("Long", "$", "All").getDouble("NetProfit"), E);
		assertEquals(2.45, stats("Long", "$", "All").getDouble("ProfitFactor"), E);
		// Shorts in pips: −30 + 100 = 70; the drawdown of 30 comes from the −30 loss.
		assertEquals(70, stats("Short", "pips", "All").getDouble("NetProfit"), E);
		assertEquals(30, stats("Short", "pips", "All").getDouble("Drawdown"), E);
		// In-sample pips: 50 − 30 − 20 = 0 over 3 trades, the canceled order not counted.
		assertEquals(0, stats("All", "pips", "InSample").getDouble("NetProfit"), E);
		assertEquals(3, stats("All", "pips", "InSample").getInt("NumberOfTrades"));
		assertEquals(9.8 - 60 / 10.98 - 40 / 10.38, stats("All", "%", "InSample").getDouble("NetProfit"), E);
		assertEquals(200 / 9.98, stats("All", "%", "OutOfSample1").getDouble("NetProfit"), E);
		assertEquals(1, stats("All", "%", "OutOfSample1").getInt("NumberOfTrades"));
		// No second out-of-sample range is set, so it holds no trades.
		assertEquals(0, stats("Short", "$", "OutOfSample2").getInt("NumberOfTrades"));
	}

	@Test
	void commSwapIsAddedOnce() throws Exception {
		// Second run over the same orders after the one in setup; the -2 must not be taken off
		// again.
		group.computeResultsStats();
		assertEquals(98, orders.get(0).PL, E);
		assertEquals(198, stats("All", "$", "All").getDouble("NetProfit"), E);
	}
}
