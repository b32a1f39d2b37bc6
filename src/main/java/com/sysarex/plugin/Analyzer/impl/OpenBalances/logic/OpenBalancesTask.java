/*
 * Runs as a SwingWorker that recomputes, for the "Portfolio" orders, each order's MAE/MFE, one
 * minimum open balance per day and the maximum open drawdown. doInBackground sorts orders by close
 * time, widens their time range to whole days and loads each symbol's minute bars through
 * DataLoader. It then resets MAE/MFE and walks every minute of the range and, inside it, every
 * order open then, adding worst-case open P/L. Minutes are folded into one OpenBalance per day,
 * and the result is stored under "OpenBalances" and in the stats. The volatile stop flag, set by
 * stop(), is polled during loading and in the minute loop; done restores the buttons.
 */
package com.sysarex.plugin.Analyzer.impl.OpenBalances.logic;

import com.sysarex.core.programLimitation.ProgramLimitation;
import com.sysarex.core.stats.StatsComputer;
import com.sysarex.futurelib.backtester.SymbolInfo;
import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.comparators.OrderComparatorByCloseTime;
import com.sysarex.lib.language.L;
import com.sysarex.lib.openBalances.OpenBalance;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.results.SQStats;
import com.sysarex.lib.results.StatsTypeCombination;
import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Analyzer.impl.OpenBalances.OpenBalancesPanel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenBalancesTask extends SwingWorker<Void, Void> {
	public static final Logger Log = LoggerFactory.getLogger("OpenBalancesTask");

	/**
	 * Maps a symbol name to its bar file; the minute loop looks bars up by order.Symbol.
	 */
	private HashMap<String, File> dataFiles;
	private SQResultsGroup strategyResult;
	private OpenBalancesPanel openBalancesPanel;
	private long startTime;
	/**
	 * Set only when the free-version cut dropped orders; done shows the limitation dialog only if
	 * this is set and the run was not stopped.
	 */
	private boolean limited = false;
	/**
	 * Volatile because stop() is called from another thread than the one running doInBackground.
	 */
	private volatile boolean stop = false;

	public OpenBalancesTask(HashMap<String, File> dataFiles, SQResultsGroup strategyResult, OpenBalancesPanel openBalancesPanel) {
		this.dataFiles = dataFiles;
		this.strategyResult = strategyResult;
		this.openBalancesPanel = openBalancesPanel;
	}

	@Override
	protected Void doInBackground() throws Exception { // Main task.
		try {
			startTime = System.currentTimeMillis();
			
			// Progress scale: steps 0 to 3 for setup, then 3 plus up to 100 for the minute loop,
			// then 104 at the end.
			openBalancesPanel.progressBar.setMaximum(104);
			openBalancesPanel.progressBar.setValue(0);
			openBalancesPanel.btnCompute.setEnabled(false);
			openBalancesPanel.btnStop.setEnabled(true);
			openBalancesPanel.btnRefresh.setEnabled(false);
			
			
			SymbolsTable symbolsTable = strategyResult.getSymbolsTable();
			
			SQOrderList orders = strategyResult.getOrdersForResultKey("Portfolio");
			
			// use only specific number of orders in the free version
			if(MainApp.isItFreeVersion()) {
				SQOrderList newOrders = ProgramLimitation.getMax30PctOfTotalOrders(orders);
				// A differing size is how a cut is detected.
				if(newOrders.size() != orders.size()) {
					orders = newOrders;
					limited = true;
				}
			}
			

			// Close-time order matters to computeMaxOpenDrawdown, which accumulates closed balance
			// in list order.
			Collections.sort(orders, new OrderComparatorByCloseTime());
			
			long[] tradingTimes = SQUtils.getTimeRangeOfOrders(orders);
			SQTime timeFrom = new SQTime(tradingTimes[0]);
			// The range starts at midnight of the first day and ends at 23:59 of the last, so
			// minute slots line up with the 23:59 equity lookup at each day's end.
			timeFrom.setTime(0, 0, 0, 0);
			tradingTimes[0] = timeFrom.getMilis();
			
			
			SQTime timeTo = new SQTime(tradingTimes[1]);
			timeTo.setTime(23, 59, 0, 0);
			tradingTimes[1] = timeTo.getMilis();
			
			Log.info("Trades range: " + timeFrom.toDateMinuteString() + " - " + timeTo.toDateMinuteString());
			openBalancesPanel.lblProgress.setText(L.t("Checking data ..."));
			openBalancesPanel.progressBar.setValue(1);
			
			HashMap<String, HashMap<Long,OHLCData>> datas = loadSymbolsData(tradingTimes);
			
			// loadSymbolsData returns null only after stop is set (user stop or declined warning),
			// so this return also covers the null map.
			if(stop) {
				return null;
			}
			openBalancesPanel.lblProgress.setText( L.t("Initializing ..."));

			// prepare orders; the open balances and the orders as they were are kept, so a stop in
			// the loop below can put them back
			Object previousOpenBalances = strategyResult.get("OpenBalances");
			strategyResult.remove("OpenBalances");
			ArrayList<SQOrder> previousOrders = new ArrayList<SQOrder>();
			
			// Clones are taken before the reset so a stop can restore them by index. Starting at 0
			// means MAE can only go down from 0 and MFE only up.
			for(SQOrder order : orders) {
				previousOrders.add(order.clone());
				order.MAE = 0;
				order.MFE = 0;
				order.extend.remove("MAEInMoney");
				order.extend.remove("MFEInMoney");
			}
			
			openBalancesPanel.progressBar.setValue(2);
			// compute one-minute equity
			HashMap<Long, Double> equity1min = OneMinuteEquity.compute(orders, tradingTimes);
			openBalancesPanel.progressBar.setValue(3);
			
			ArrayList<OpenBalance> openBalancesPerMinute = createOneMinuteOpenBalances(tradingTimes);

			double cntComputations = 0;
			openBalancesPanel.lblProgress.setText( L.t("Computing Open balances"));
			// Example: three days give 4,320 minutes; with 10 orders that is 43,200 steps, each
			// advancing the bar by 100/43,200.
			double totalComputations = (double) openBalancesPerMinute.size() * orders.size();
			
			ArrayList<OpenBalance> openBalances = new ArrayList<OpenBalance>(); // day open balances
			OpenBalance ob = null;
			SQTime dt1 = new SQTime();
			SQTime dt2 = new SQTime();
			for(int a=0; a < openBalancesPerMinute.size(); a++) {
				OpenBalance ob1min = openBalancesPerMinute.get(a);
				
				for(SQOrder order : orders) {
				    if(stop) {
				    	// A stop keeps the open balances and the MAE/MFE the result had before.
				    	if(previousOpenBalances != null) strategyResult.set("OpenBalances", previousOpenBalances);
				    	for(int i = 0; i < orders.size(); i++) {
				    		orders.get(i).MAE = previousOrders.get(i).MAE;
				    		orders.get(i).MFE = previousOrders.get(i).MFE;
				    		orders.get(i).extend = previousOrders.get(i).extend;
				    	}
				    	return null;
				    }

					// compute open balance for 1 minute
					cntComputations++;

					openBalancesPanel.progressBar.setValue(3 + (int)(100.0 * (cntComputations / totalComputations)));
					
					// order was not open in this minute
					if(order.OpenTime > ob1min.time || order.CloseTime < ob1min.time) {
						continue;
					}

					HashMap<Long, OHLCData> datasForSymbol = datas.get(order.Symbol);
					// Minutes without a bar for the symbol add neither open P/L nor MAE/MFE.
					if(!datasForSymbol.containsKey(ob1min.time)) {
						continue; 
					}

					SymbolInfo symbolInfo = symbolsTable.getSymbolInfoFor(order.Symbol);
					
					// compute MAE
					double pipsPL = computePlInTicks(order, symbolsTable, datasForSymbol.get(ob1min.time), PL_MIN);
					double moneyPL = computePLInMoney(pipsPL, order, symbolInfo);
					
					// compute MFE
					double pipsPLMax = computePlInTicks(order, symbolsTable, datasForSymbol.get(ob1min.time), PL_MAX);
					
					// set MAE/MFE
					if(pipsPL < order.MAE) {
						order.MAE = pipsPL;
						order.extend.set("MAEInMoney", moneyPL);
					}
					if(pipsPLMax > order.MFE) {
						order.MFE = pipsPLMax;
						order.extend.set("MFEInMoney", computePLInMoney(pipsPLMax, order, symbolInfo));
					}
					// add open P/L
					ob1min.openBalance += moneyPL;
					ob1min.openPositions++;
				} // orders

				// this is min.OBalance of day
				if(ob == null) {
					ob = ob1min.clone();
				} 
		
				// keep the highest number of open positions and the lowest open balance of the day
				if(ob.openPositions < ob1min.openPositions) {
					ob.openPositions = ob1min.openPositions;
				}
				if(ob.openBalance > ob1min.openBalance) {
					ob.openBalance = ob1min.openBalance;
				}

				dt1.set(ob1min.time);
				// On the last minute dt2 is not refreshed, but the index test below closes the day
				// anyway.
				if(a != openBalancesPerMinute.size() - 1) {
					dt2.set(openBalancesPerMinute.get(a+1).time);
				} 
				
				// A date change to the next slot or the final slot ends the day.
				if(dt1.getDate() != dt2.getDate() || a == openBalancesPerMinute.size() - 1) {
					// next day, end of day
					
					dt1.setTime(23, 59, 0, 0);
					Double equity = equity1min.get(dt1.getMilis());
					// Adds the closed equity at 23:59 of that day; missing equity counts as 0.
					// Example: lowest open P/L -250 with equity 10,400 gives 10,150.
					ob.openBalance += equity == null ? 0 : equity; // equity to result balance

					// save open balance min value
					openBalances.add(ob);

		
					ob = null;
				}
				
				
			} // 1min
			

			
			openBalancesPanel.progressBar.setValue(104);
			
			strategyResult.set("OpenBalances", openBalances);
			double[] openDrawdowns = computeMaxOpenDrawdown(orders);
			setMaxOpenDrawdown(openDrawdowns[0], openDrawdowns[1]);
			
			JOptionPane.showMessageDialog(MainApp.getFrame(), L.t("Open equity, balance and MAE/MFE were computed. You can see it in Equity chart tab - you have to switch X-Axis to Time.\n" +
					"It is also visible in Overview tab in the new Monthly Ending Open Balances table."));
			
		} catch(Exception e) {
			Log.error("Exc.", e);
			SQUtils.showExceptionDialog(e, L.t("Failed to compute Open balances"));
		}
		
		return null;
	}

	/**
	 * Measures, for each order in list order, how far the closed balance before it plus its MAE
	 * falls below the highest closed balance reached so far. Money and ticks are tracked side by
	 * side; money starts at InitialDeposit (10,000 if unset), ticks at 0. Example: order 1 with
	 * MAE -$200 and P/L +$500 gives -200, and the peak becomes 10,500. Order 2 with MAE -$800 then
	 * gives 10,500 - 9,700 = -800, so 800 is returned. An empty list returns zeros; results are
	 * positive magnitudes.
	 */
	private double[] computeMaxOpenDrawdown(SQOrderList orders) {

		if(orders.size() == 0) {
			return new double[] {0,0};
		}

		double initialDeposit = strategyResult.getResult("Portfolio").getSettings().getDouble("InitialDeposit", 10000.0);

		double openDDCurrentMoney = 0; // open DD in money
		double openDDCurrentPips = 0; // open DD in pips

		double balanceClosed = initialDeposit; // balance in money
		double balanceClosedPips = 0; // balance in pips

		double maxBalanceByClosedTrades = initialDeposit; // high of closed balance in money
		double maxBalanceByClosedTradesPips = 0;  // high of closed balance in pips

		ArrayList<Double> openDDListMoney = new ArrayList<Double>();
		ArrayList<Double> openDDListPips = new ArrayList<Double>();


		for(int a=0; a < orders.size(); a++) {
			SQOrder order = orders.get(a);

			
			// for each trade compute max open DD
			double currentBalance = balanceClosed + order.getMAE("$");
			double currentBalancePips = balanceClosedPips + order.MAE;
			
			openDDCurrentMoney = specialSubtraction(maxBalanceByClosedTrades, currentBalance);
			openDDCurrentPips = specialSubtraction(maxBalanceByClosedTradesPips, currentBalancePips);
			
			openDDListMoney.add(openDDCurrentMoney);
			openDDListPips.add(openDDCurrentPips);

			// update
			balanceClosed += order.PL;
			balanceClosedPips += order.PipsPL;

			if(balanceClosed > maxBalanceByClosedTrades) { // update balance high, peak
				maxBalanceByClosedTrades = balanceClosed;
			}
			if(balanceClosedPips > maxBalanceByClosedTradesPips) { // update balance high, peak
				maxBalanceByClosedTradesPips = balanceClosedPips;
			}
		}

		
		// find maximum open DD
		double maxOpenDDMoney = 0;
		double maxOpenDDPips = 0;
		for(int a=0; a < openDDListMoney.size(); a++) {
			// Drawdowns are stored as values at or below 0, so the smallest is the deepest.
			if(openDDListMoney.get(a) < maxOpenDDMoney) {
				maxOpenDDMoney = openDDListMoney.get(a);
			}
			if(openDDListPips.get(a) < maxOpenDDPips) {
				maxOpenDDPips = openDDListPips.get(a);
			}
		}	

		return new double[] {Math.abs(maxOpenDDMoney), Math.abs(maxOpenDDPips)};
		
	}
	
	// special subtraction, returns negative value or 0, because max DD is measured from the top to the bottom 
	private static double specialSubtraction(double peak, double balance) {
		double result = peak - balance;
		if(result < 0) {
			result = 0;
		}
		
		return -1 * result;
	}
	
	
	/**
	 * Writes the same rounded values into the stats of every trade-filter combination that has
	 * stats; combinations without stats are skipped.
	 */
	private void setMaxOpenDrawdown(double moneyDD, double pipsDD) {
		SQResult result = strategyResult.getResult("Portfolio");
		
		ArrayList<StatsTypeCombination> combinations = StatsComputer.getInstance().getAllTradeFiltersCombinations();
		for(StatsTypeCombination combination : combinations) {
			SQStats stats = result.getStats(combination);

			if(stats != null) {
				stats.set("MaxOpenDD", SQUtils.round2(Math.abs(moneyDD)));
				stats.set("PipsMaxOpenDD", SQUtils.round2(Math.abs(pipsDD)));
			}
		}
	}
	
	private final int PL_MIN = 5; // selects the lowest P/L of the minute
	/**
	 * Any value other than PL_MIN selects the maximum.
	 */
	private final int PL_MAX = 10; // selects the highest P/L of the minute
	
	// returns P/L in ticks for the MIN/MAX value of the minute
	// min = buy low & sell high
	// max = buy high & sell low
	private double computePlInTicks(SQOrder order, SymbolsTable symbolsTable, OHLCData data, int plType) {
		double[] pls = new double[4];
		
		SymbolInfo symbolInfo = symbolsTable.getSymbolInfoFor(order.Symbol);  
		pls[0] = computePlInTicks(data.open, order, symbolInfo); // calculate P/L for all values - O/H/L/C
		pls[1] = computePlInTicks(data.high, order, symbolInfo);
		pls[2] = computePlInTicks(data.low, order, symbolInfo);
		pls[3] = computePlInTicks(data.close, order, symbolInfo);

		Arrays.sort(pls);
		
		if(plType == PL_MIN) {
			return pls[0];
		} else {
			return pls[pls.length - 1];
		}
	}
	
	// order type 1 = buy, 2 = sell
	private double computePlInTicks(double pips, SQOrder order, SymbolInfo symbolInfo) {
		if(order.Type == 1) {
			return (pips - order.OpenPrice) / symbolInfo.tickSize;
		} else if(order.Type == 2) {
			return (order.OpenPrice - pips) / symbolInfo.tickSize;
		}
		
		return 0;
	}

	/**
	 * Example: -50 ticks, size 1, point value 100,000 and tick size 0.0001 give -500.
	 */
	public static double computePLInMoney(double pipsPL, SQOrder order, SymbolInfo symbolInfo) {
		return pipsPL * order.Size * symbolInfo.pointValue * symbolInfo.tickSize;
	}
	
	// create open balances for every minute from tradingTimes[0] to tradingTimes[1]
	private ArrayList<OpenBalance> createOneMinuteOpenBalances(long[] tradingTimes) {
		ArrayList<OpenBalance> equity = new ArrayList<OpenBalance>();

		long milis = 60 * 1000;
		
		// move by one minute from start to end
		for(long time = tradingTimes[0]; time <= tradingTimes[1]; time += milis) {
			OpenBalance ob = new OpenBalance(time);
			equity.add(ob);
		}
		
		Log.info("Number of minutes: " + equity.size());
		
		return equity;
	}

	/**
	 * Loads every symbol file and checks that its bars cover the trade range within 10,000,000 ms
	 * at each end. When they do not, a Yes/No dialog asks whether to go on; No sets stop and
	 * returns null, Yes keeps loading.
	 */
	private HashMap<String, HashMap<Long, OHLCData>> loadSymbolsData(long[] tradingTimes) throws Exception {
		HashMap<String, HashMap<Long, OHLCData>> data = new HashMap<String, HashMap<Long, OHLCData>>();

		for (Map.Entry<String, File> entry : dataFiles.entrySet()) {
			String symbol = entry.getKey();

			openBalancesPanel.lblProgress.setText(String.format(L.t("Loading data for symbol '%s'"), symbol));

			if(stop) {
				return null;
			}
			
			DataLoader dataLoader = new DataLoader();
			data.put(symbol, dataLoader.load(entry.getValue()));
			
			SQTime timeFrom = new SQTime(dataLoader.timeFrom);
			SQTime timeTo = new SQTime(dataLoader.timeTo);
			Log.info(symbol + " symbol data range: " + timeFrom.toDateMinuteString() + " - " + timeTo.toDateMinuteString());
 
			// check ranges
			// allow a small difference (10,000,000 ms)
			if(tradingTimes[0] + (100000*100)   < dataLoader.timeFrom || tradingTimes[1] > (dataLoader.timeTo + (100000*100))) {
				SQTime timeFromT = new SQTime(tradingTimes[0]);
				SQTime timeToT = new SQTime(tradingTimes[1]);
				SQTime timeFromD = new SQTime(dataLoader.timeFrom);
				SQTime timeToD = new SQTime(dataLoader.timeTo + (100000*100));
				if(JOptionPane.showConfirmDialog(openBalancesPanel,  
						String.format(L.t("Trades range from %s to %s, but the data for %s symbol is only from %s to %s.\nIf you'll continue the results will be not reliable for the missing data period."),
								timeFromT.toDateString(), timeToT.toDateString(), symbol, timeFrom.toDateString(), timeTo.toDateString()) + "\n\n" +
								L.t("Do you want to continue?")
								, L.t("Missing data Warning!"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.NO_OPTION) {
					stop = true;
					return null;
				} 
			}
		} // foreach files

		return data;
	}


	/**
	 * Takes effect at the next check: per symbol while loading, per order in the minute loop.
	 */
	public void stop() {
		stop = true;
	}
	
	@Override
	public void done() { // after task finished
		openBalancesPanel.btnCompute.setEnabled(true);
		openBalancesPanel.btnRefresh.setEnabled(true);
		openBalancesPanel.btnStop.setEnabled(false);

		float time = (float) (System.currentTimeMillis() - startTime) / 1000;

		openBalancesPanel.lblProgress.setText("Finished in " + time + " s");
		openBalancesPanel.progressBar.setValue(0);
        
        // back to main GUI thread
        if(limited && !stop) {
        	ProgramLimitation.displayLimitationDialog(L.tHtml("This functionality is limited in the free version to use only the first 30% / 200 orders.<br>Please consider purchasing full version to support the development."));
        }
	}
}
