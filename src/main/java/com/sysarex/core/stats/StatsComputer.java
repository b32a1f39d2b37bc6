/*
 * Works in two steps. sortAndComputeOrderValues fills each order's derived fields and running
 * balances in close-time order. computeAllCombinations then groups the orders by direction and
 * sample and calls computeStats once for each P/L type, storing every SQStats in the result.
 * computeStats makes a single pass that accumulates counts, sums, streaks, an equity curve in the
 * chosen unit and a money curve from the deposit. It then derives the ratios through div, which
 * turns any division by zero into 0.
 */
package com.sysarex.core.stats;

import com.sysarex.core.stats.type.StatsTypeSample;
import com.sysarex.futurelib.backtester.SymbolInfo;
import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.comparators.OrderComparatorByCloseTime;
import com.sysarex.lib.comparators.OrderComparatorByOpenTime;
import com.sysarex.lib.computers.OrderPLComputer;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQStats;
import com.sysarex.lib.results.StatsTypeCombination;
import com.sysarex.lib.settings.SQConst;
import com.sysarex.lib.settings.SQSettings;
import com.sysarex.lib.snippets.DrawdownComputer;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Computes the per-order values and the statistics of a result.
 */
public class StatsComputer {

	private static final String[] DIRECTIONS = { SQConst.DIRECTION_ALL, SQConst.DIRECTION_LONG, SQConst.DIRECTION_SHORT };
	private static final String[] PL_TYPES = { SQConst.PL_IN_MONEY, SQConst.PL_IN_PCT, SQConst.PL_IN_TICKS };
	/**
	 * Milliseconds in one day, 86,400,000, used to turn time spans into days.
	 */
	private static final double DAY_MS = 24 * 3600 * 1000d;
	private static final double YEAR_DAYS = 365.25;

	private static StatsComputer instance = null;

	private final StatsType sampleType = new StatsTypeSample();

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized StatsComputer getInstance() {
		if (instance == null)
			instance = new StatsComputer();
		return instance;
	}

	public ArrayList<StatsTypeCombination> getAllTradeFiltersCombinations() {
		ArrayList<StatsTypeCombination> list = new ArrayList<StatsTypeCombination>();
		// Nested as direction, then P/L type, then sample, which gives 3 x 3 x the sample key
		// count entries, for example 27 with three sample keys.
		for (String direction : DIRECTIONS)
			for (String plType : PL_TYPES)
				for (String sample : sampleType.getKeys())
					list.add(new StatsTypeCombination(direction, plType, sample));
		return list;
	}

	/**
	 * Sorts the orders by close time and sets per order: SamplePart (if not set yet), CommSwap into PL
	 * once (setting AddCommSwapToPL), PipsPL from the prices, PctPL of the balance before the trade,
	 * the running balances (without deposit) and the drawdowns. Balance orders add nothing.
	 */
	public void sortAndComputeOrderValues(SQOrderList orders, SQSettings settings, SymbolsTable symbolsTable) throws Exception {
		// Sorts the caller's list in place; computeAllCombinations relies on this order.
		Collections.sort(orders, new OrderComparatorByCloseTime());

		double deposit = settings.getDouble("InitialDeposit", 10000d);
		boolean addCommSwap = Boolean.parseBoolean(settings.getString("AddCommSwapToPL", "false"));
		double balance = 0, pctBalance = 0, pipsBalance = 0;

		for (SQOrder order : orders) {
			// 0 means the order has no sample part yet; an order that already has one keeps it.
			if (order.SamplePart == 0)
				order.SamplePart = settings.getSampleTypeRecognizer().recognize(order.OpenTime);

			if (!order.isBalanceOrder()) {
				// The CommSwapApplied flag keeps a second run over the same orders from adding the
				// costs again.
				if (addCommSwap && !order.CommSwapApplied) {
					order.PL += order.CommSwap;
					order.CommSwapApplied = true;
				}

				SymbolInfo si = symbolsTable == null ? null : symbolsTable.getSymbolInfoFor(order.Symbol);
				// Without symbol info or both prices, or for a canceled order, PipsPL keeps the
				// value it already had.
				if (si != null && order.OpenPrice != 0 && order.ClosePrice != 0 && !order.isCanceledOrder())
					order.PipsPL = OrderPLComputer.computeOrderPLInTicks(order, si.tickSize);

				// A percentage of the equity before this trade: deposit 10000, earlier balance 500
				// and PL 210 give 210 / 10500 * 100 = 2 %.
				order.PctPL = order.PL / (deposit + balance) * 100;

				balance += order.PL;
				pctBalance += order.PctPL;
				pipsBalance += order.PipsPL;
			}

			// Set for balance orders too, which carry the previous running totals unchanged.
			order.AccountBalance = balance;
			order.PctAccountBalance = pctBalance;
			order.PipsAccountBalance = pipsBalance;
		}

		DrawdownComputer.computeDrawdown(deposit, orders);
	}

	/**
	 * Stores one SQStats per direction x P/L type x sample under its StatsTypeCombination key.
	 * Orders must be sorted by close time (sortAndComputeOrderValues).
	 */
	public void computeAllCombinations(SQResult result, SQOrderList orders, SQSettings settings) throws Exception {
		double deposit = settings.getDouble("InitialDeposit", 10000d);

		for (String direction : DIRECTIONS) {
			// Balance orders are dropped afterwards in the sample loop rather than here.
			SQOrderList directionOrders = orders.filterByDirection(direction);

			for (String sample : sampleType.getKeys()) {
				SQOrderList sampleOrders = new SQOrderList();
				for (SQOrder order : directionOrders) {
					// filterTrades returns null for an order outside the sample.
					if (!order.isBalanceOrder() && sampleType.filterTrades(sample, order, settings) != null)
						sampleOrders.add(order);
				}

				for (String plType : PL_TYPES)
					result.set(StatsTypeCombination.createKey(direction, plType, sample), computeStats(sampleOrders, plType, deposit));
			}
		}
	}

	/**
	 * Canceled orders are only counted; a trade with P/L 0 counts as a loss. Drawdown, stagnation
	 * and the per-period values use the equity in plType units; PctDrawdown and CAGR the money
	 * equity from the deposit.
	 */
	private SQStats computeStats(SQOrderList orders, String plType, double deposit) {
		SQStats stats = new SQStats();

		int trades = 0, wins = 0, losses = 0, canceled = 0;
		int run = 0, maxWinRun = 0, maxLossRun = 0, winRuns = 0, lossRuns = 0;
		double grossProfit = 0, grossLoss = 0, maxProfit = 0, maxLoss = 0, sumSquares = 0, sumPct = 0;
		double barsAll = 0, barsWin = 0, barsLoss = 0;
		double equity = 0, peak = 0, drawdown = 0;
		double money = deposit, moneyPeak = deposit, pctDrawdown = 0;
		long firstOpen = Long.MAX_VALUE, lastClose = Long.MIN_VALUE;
		// -1 means no stagnation gap has been measured yet, so the first measured gap always
		// replaces it.
		long peakTime = 0, stagnation = -1, stagnationFrom = -1, stagnationTo = -1;
		SQOrderList closed = new SQOrderList();

		for (SQOrder order : orders) {
			if (order.isCanceledOrder()) {
				canceled++;
				continue;
			}
			closed.add(order);

			double pl = order.getPL(plType);
			trades++;
			sumSquares += pl * pl;
			sumPct += order.PctPL;
			barsAll += order.BarsInTrade;

			if (pl > 0) {
				wins++;
				grossProfit += pl;
				barsWin += order.BarsInTrade;
				maxProfit = Math.max(maxProfit, pl);
				// run is the current streak, positive for wins and negative for losses; a sign
				// change starts a new run. For W W L W this gives winRuns 2, lossRuns 1 and
				// maxWinRun 2.
				if (run <= 0)
					winRuns++;
				run = run > 0 ? run + 1 : 1;
				maxWinRun = Math.max(maxWinRun, run);
			} else {
				losses++;
				grossLoss += pl;
				barsLoss += order.BarsInTrade;
				maxLoss = Math.min(maxLoss, pl);
				if (run >= 0)
					lossRuns++;
				run = run < 0 ? run - 1 : -1;
				maxLossRun = Math.max(maxLossRun, -run);
			}

			// The first stagnation gap is measured from the first trade's open time.
			if (trades == 1)
				peakTime = order.OpenTime;
			firstOpen = Math.min(firstOpen, order.OpenTime);
			lastClose = Math.max(lastClose, order.CloseTime);

			equity += pl;
			if (equity > peak) {
				// A new equity peak closes a gap. A peak at day 10 followed by the next peak at
				// day 40 is a 30-day gap, and only the longest gap is kept.
				if (order.CloseTime - peakTime > stagnation) {
					stagnation = order.CloseTime - peakTime;
					stagnationFrom = peakTime;
					stagnationTo = order.CloseTime;
				}
				peak = equity;
				peakTime = order.CloseTime;
			}
			drawdown = Math.max(drawdown, peak - equity);

			money += order.PL;
			moneyPeak = Math.max(moneyPeak, money);
			// Measured against the money peak: a peak of 12000 with money at 10800 gives 10 %.
			pctDrawdown = Math.max(pctDrawdown, (moneyPeak - money) / moneyPeak * 100);
		}

		// An unfinished stretch since the last peak also counts, up to the latest close.
		if (trades > 0 && lastClose - peakTime > stagnation) {
			stagnation = lastClose - peakTime;
			stagnationFrom = peakTime;
			stagnationTo = lastClose;
		}

		double netProfit = equity;
		double avgTrade = div(netProfit, trades);
		double avgWin = div(grossProfit, wins);
		double avgLoss = div(grossLoss, losses);
		// Population deviation from the mean of squares minus the squared mean, clamped at 0 so
		// that rounding cannot produce a negative root.
		double stdDev = Math.sqrt(Math.max(0, div(sumSquares, trades) - avgTrade * avgTrade));
		// The span runs from the earliest open to the latest close of the non-canceled trades, and
		// is 0 without trades.
		double spanMs = trades > 0 ? lastClose - firstOpen : 0;
		double days = spanMs / DAY_MS;
		double years = days / YEAR_DAYS;
		double months = years * 12;

		// runs test
		double runs = winRuns + lossRuns, x = 2d * wins * losses;
		// z = (N(R - 0.5) - X) / sqrt(X(X - N) / (N - 1)), where N is the number of trades, R the
		// number of runs and X = 2 x wins x losses; div gives 0 when the root is 0.
		double zScore = div(trades * (runs - 0.5) - x, Math.sqrt(div(x * (x - trades), trades - 1)));

		stats.set("NetProfit", netProfit);
		stats.set("NumberOfTrades", trades);
		stats.set("NumberOfProfits", wins);
		stats.set("NumberOfLosses", losses);
		stats.set("NumberOfCanceled", canceled);
		stats.set("WinningPct", div(wins * 100d, trades));
		// With no losses the profit factor is 5.0 only when there are more than 10 trades, and 0
		// otherwise.
		stats.set("ProfitFactor", grossLoss == 0 ? (trades > 10 ? 5.0 : 0) : grossProfit / -grossLoss);
		stats.set("GrossProfit", grossProfit);
		stats.set("GrossLoss", grossLoss);
		stats.set("AvgWin", avgWin);
		stats.set("AvgLoss", avgLoss);
		stats.set("AvgTrade", avgTrade);
		stats.set("MaxProfit", maxProfit);
		stats.set("MaxLoss", maxLoss);
		stats.set("MaxConsecWins", maxWinRun);
		stats.set("MaxConsecLoss", maxLossRun);
		stats.set("AvgConsecWin", div(wins, winRuns));
		stats.set("AvgConsecLoss", div(losses, lossRuns));
		stats.set("AvgBarsTrade", div(barsAll, trades));
		stats.set("AvgBarsWin", div(barsWin, wins));
		stats.set("AvgBarsLoss", div(barsLoss, losses));
		stats.set("PayoutRatio", div(avgWin, -avgLoss));
		stats.set("WinLossRatio", div(wins, losses));
		stats.set("Drawdown", drawdown);
		stats.set("PctDrawdown", pctDrawdown);
		stats.set("ReturnDDRatio", div(netProfit, drawdown));
		stats.set("Exposure", div(timeInMarket(closed) * 100, spanMs));
		stats.set("SharpeRatio", div(avgTrade, stdDev));
		stats.set("ZScore", zScore);
		// Two-sided confidence in percent: z = 1.96 gives about 95.
		stats.set("ZProbability", erf(Math.abs(zScore) / Math.sqrt(2)) * 100);
		stats.set("Ahpr", div(sumPct, trades));
		stats.set("Expectancy", div(avgTrade, -avgLoss));
		stats.set("StandardDev", stdDev);
		stats.set("AvgProfitByDay", div(netProfit, days));
		stats.set("AvgProfitByMonth", div(netProfit, months));
		stats.set("AvgProfitByYear", div(netProfit, years));
		// Compounded from the final money over the deposit: 10000 growing to 12100 over 2 years
		// gives (1.21^0.5 - 1) * 100 = 10 %.
		stats.set("CAGR", years > 0 ? (Math.pow(money / deposit, 1 / years) - 1) * 100 : 0);
		// The span is cut down to whole days.
		stats.set("StagnationPeriod", (int) (Math.max(stagnation, 0) / DAY_MS));
		stats.set("StagnationPeriodPct", div(Math.max(stagnation, 0) * 100d, spanMs));
		stats.set("StagnationFrom", stagnationFrom);
		stats.set("StagnationTo", stagnationTo);
		stats.set("AvgTradesPerMonth", div(trades, months));

		return stats;
	}

	/**
	 * Time (ms) in which at least one of the orders is open.
	 */
	private long timeInMarket(SQOrderList orders) {
		// Sorts the clone by open time rather than the passed list.
		SQOrderList byOpen = orders.clone();
		Collections.sort(byOpen, new OrderComparatorByOpenTime());

		long total = 0, end = Long.MIN_VALUE;
		for (SQOrder order : byOpen) {
			// Overlaps are counted once: orders [0,10] and [5,20] give 10 + (20 - 10) = 20 ms, not
			// 25.
			long from = Math.max(order.OpenTime, end);
			if (order.CloseTime > from)
				total += order.CloseTime - from;
			end = Math.max(end, order.CloseTime);
		}
		return total;
	}

	private static double div(double a, double b) {
		// A zero divisor gives 0 instead of infinity or NaN, so empty groups produce zeros.
		return b == 0 ? 0 : a / b;
	}

	// Abramowitz-Stegun 7.1.26, x >= 0
	private static double erf(double x) {
		double t = 1 / (1 + 0.3275911 * x);
		double poly = t * (0.254829592 + t * (-0.284496736 + t * (1.421413741 + t * (-1.453152027 + t * 1.061405429))));
		return 1 - poly * Math.exp(-x * x);
	}
}
