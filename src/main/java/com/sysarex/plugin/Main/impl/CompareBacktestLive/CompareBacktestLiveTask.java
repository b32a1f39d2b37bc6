/*
 * Compares live trading results with backtest results in a background worker. Each file in the
 * first folder is loaded as a live result and, optionally, split into one report per magic number.
 * Each report is matched against the files in the second folder, either by equal strategy name or
 * by the magic number appearing in the backtest's strategy name. Matching backtests are trimmed to
 * start at the first live order, renamed "Backtest-...", and merged with a "Live-..." copy into a
 * portfolio that gets correlation values and is added to the "Portfolios" databank. Loaded files
 * are cached by path for the run, and the stopped flag set by stop() is polled between files and
 * reports.
 */
package com.sysarex.plugin.Main.impl.CompareBacktestLive;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.comparators.OrderComparatorByCloseTime;
import com.sysarex.lib.computers.SQPortfolioComputer;
import com.sysarex.lib.correlation.CorrelationType;
import com.sysarex.lib.correlation.CorrelationTypes;
import com.sysarex.lib.databank.DatabanksRegistry;
import com.sysarex.lib.language.L;
import com.sysarex.lib.loader.AdvancedLoadSettings;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.scripter.Program;
import com.sysarex.lib.scripter.ProgramInterface;
import com.sysarex.lib.settings.SQSettings;
import com.sysarex.lib.snippets.CorrelationComputer;
import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs as a SwingWorker; doInBackground does the whole comparison and updates the panel's widgets
 * as it goes.
 */
public class CompareBacktestLiveTask extends SwingWorker<Object, Object> {
    
	// ---------------------------------------------------------------------------------------------
	// Constants and Variables
	// ---------------------------------------------------------------------------------------------
	
	public static final Logger Log = LoggerFactory.getLogger(CompareBacktestLiveTask.class);
	
	/**
	 * Panel that supplies the input paths and options and receives progress, counters and log
	 * text.
	 */
	private CompareBacktestLivePanel panel;

	/**
	 * Time-of-day prefix with milliseconds for log lines and the task label, e.g. 14:03:07.250.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
	
	private SQPortfolioComputer portfolioComputer = new SQPortfolioComputer();

	/**
	 * Set at the start of doInBackground and read in its finally block to report the elapsed time.
	 */
	private long startTime;

	/**
	 * Volatile because stop() runs on another thread while the loops here read the flag; without
	 * it the loops might never see the change.
	 */
	private volatile boolean stopped;

	/**
	 * Captured once in the constructor, so changing the radio button during a run has no effect on
	 * it.
	 */
	private boolean recognizeByMagicNumber = false;
	
	/**
	 * Keyed by absolute file path. Failed loads are stored as null, and containsKey tells a cached
	 * failure apart from a file not yet loaded.
	 */
	private HashMap<String, SQResultsGroup> resultsCache = new HashMap<String, SQResultsGroup>();
	
    // correlation
    CorrelationComputer computer = new CorrelationComputer();

	// ---------------------------------------------------------------------------------------------
	// Init / Start / Stop
	// ---------------------------------------------------------------------------------------------
	
	public CompareBacktestLiveTask(CompareBacktestLivePanel panel) {
		this.panel = panel;
		this.recognizeByMagicNumber  = panel.rdbtnByMagicNumber.isSelected();
	}
	
	@Override
	protected Object doInBackground() throws Exception {
		
		// Cleared at the start so that only a stop() during this run ends it.
		stopped = false;
		startTime = System.currentTimeMillis();
		
		// The finally block reverses both buttons, whether the run ends normally, is stopped or
		// fails.
		panel.btnStart.setEnabled(false);
		panel.btnStop.setEnabled(true);
		
		panel.progressBar.setMinimum(0);
		panel.progressBar.setValue(0);
		
		panel.logArea.setText("");
		
		// The first path is treated as the live folder and the second as the backtest folder.
		String resultsPath1 = panel.textFieldResults1.getText().trim();
		String resultsPath2 = panel.textFieldResults2.getText().trim();
		// Applies only to backtest loads; live files are always loaded with false.
		boolean loadOnlyMainResult = panel.chckbxLoadOnlyMain.isSelected();
		
		// stats
        int mnRecognized  = 0;
        // These counters are cumulative across all live files and are pushed to the labels after
        // each file.
        int mnUnmatched   = 0;
        int strategyCount = 0;
		panel.lblMNRecognized.setText(mnRecognized + "");
		panel.lblMNUnmatched.setText(mnUnmatched + "");
		panel.lblStrMatched.setText(strategyCount + "");
	
		// Reused for every live report to turn the first order's close time into milliseconds.
		SQTime newTime = new SQTime();
		
		try {
		
			// The maximum counts every folder entry, and the bar is set to i + 1 even for entries
			// that are skipped, so it still reaches the end.
			int resultCount = countResults(resultsPath1);
			panel.progressBar.setMaximum(resultCount);
			
			File[] filesArray1 = new File(resultsPath1).listFiles();
			
			for (int i = 0; i < filesArray1.length; i++) {
				
				File file1 = filesArray1[i];
				
				// Checked before each live file; portfolios already added to the databank stay
				// there.
				if (stopped) {
					break;
				}
				
				panel.progressBar.setValue(i + 1);
				
				// Files that fail to load or have no StrategyName are skipped without a log line.
				SQResultsGroup results1 = loadResult(file1, false);
				
				if (results1 == null)
					continue;
				
				String strategyName = results1.getString("StrategyName", null);
				
				if (strategyName == null)
					continue;
				
				log(String.format("%s - Checking live result '%s'", sdf.format(Calendar.getInstance().getTime()), file1.getName()));
				panel.lblTask.setText(String.format("%s - Checking live result '%s' (%d/%d)", sdf.format(Calendar.getInstance().getTime()), file1.getName(), i + 1, resultCount));
				
				// create separate reports for each magic number
				HashMap<String, SQResultsGroup> separateReports = new HashMap<String, SQResultsGroup>();
				
				// In magic-number mode, a live file whose orders all have magic number 0 produces
				// no reports and is skipped.
				if (recognizeByMagicNumber) {
					createSeparatedReportsByMagicNumber(results1, separateReports);
					if (separateReports.isEmpty()) {
						log(String.format("    No magic numbers recognized\n"));
						continue;
					}
				} else {
					separateReports.put(strategyName, results1);
				}
				
				// find similar backtest result for each live result
				for (String key : separateReports.keySet()) {
					
					if (stopped) {
						break;
					}
					
					// live
					SQResultsGroup live = separateReports.get(key);
					// In magic-number mode this is "<strategy>-<magic>", as built by
					// createSeparatedReportsByMagicNumber.
					String liveStrategyName = live.getString("StrategyName", null);
				
					// get close time from first order in portfolio
					newTime.set(live.getOrdersForResultKey("Portfolio").get(0).CloseTime);
					// In magic-number mode, each report's orders are sorted by close time, so this
					// is the earliest live close.
					long liveOrderTimeInMs = newTime.getDateInMs();
					
			        if (recognizeByMagicNumber) {
			        	log(String.format("    Recognized Magic number: '%s'", key));
						panel.lblTask.setText(String.format("%s - Recognized Magic number '%s'", sdf.format(Calendar.getInstance().getTime()), key));
						// Counts reports, not files: a live file with magic numbers 111 and 222
						// adds 2.
						mnRecognized++;
			        }
					
					// Collects the matching backtests first; the live copy is appended last, after
					// matching.
					List<SQResultsGroup> files1 = new ArrayList<SQResultsGroup>();

					// The backtest folder is listed again for every live report; the cache keeps
					// repeated loads of a file from reparsing it.
					File[] filesArray2 = new File(resultsPath2).listFiles();
					for (int n = 0; n < filesArray2.length; n++) {
						
						File file2 = filesArray2[n];
						
						// stop loading backtest results if stop button was pressed
						if (stopped)
							break;
						
						panel.lblTask.setText(String.format("%s - Checking backtest file '%s'", sdf.format(Calendar.getInstance().getTime()), file2.getName()));
						
						// backtest
						SQResultsGroup backtest = loadResult(file2, loadOnlyMainResult);
						
						if (backtest == null)
							continue;
						
						// In name mode the match is exact, case-sensitive equality with the live
						// strategy name.
						String backtestStrategyName = backtest.getString("StrategyName", "NA");
						
						// find strategy name to compare
						boolean foundStrategyName = false;
						if (recognizeByMagicNumber) {
							// In magic-number mode a backtest matches when its strategy name
							// contains the magic number as a whole run of digits.
							if (Pattern.compile("(?<!\\d)" + Pattern.quote(key) + "(?!\\d)").matcher(backtestStrategyName).find()) {
								// With key "123", names such as "EURUSD_123_H1" or "S123" match,
								// but "S1234" and "9123" do not, because the lookarounds reject
								// adjacent digits; Pattern.quote makes the key literal.
								foundStrategyName = true;
							}
						} else {
							if (liveStrategyName.equals(backtestStrategyName)) {
								foundStrategyName = true;
							}
						}
						
						if (foundStrategyName) {

							// drop backtest orders closed before the first live order
							SQResultsGroup backtestTrimmed = limitOrders(backtest, liveOrderTimeInMs);
							
							// set strategy name to "Backtest"
							backtestTrimmed.set("StrategyName", "Backtest-" + backtestTrimmed.getString("StrategyName", "NA"));
							
							// A backtest whose orders all close before the first live order is
							// neither added nor counted.
							if (!backtestTrimmed.getOrdersForResultKey("Portfolio").isEmpty()) {
								panel.lblTask.setText(String.format("%s - Found backtest result file '%s'", sdf.format(Calendar.getInstance().getTime()), file2.getName()));
								log(String.format("        Found backtest result file '%s'", file2.getName()));
								
								// add backtest results for portfolio
								files1.add(backtestTrimmed);
								
								// Counts matched backtests across every live report of the run.
								strategyCount++;
								
								// Magic-number mode keeps only the first match, while name mode
								// adds every backtest file with the same name.
								if (recognizeByMagicNumber)
									break;
							}
						}
					}
				
					// A report with no match counts as unmatched only in magic-number mode, and
					// the loop moves on to the next report.
					if (files1.isEmpty()) {
						if (recognizeByMagicNumber)
				        	mnUnmatched++;
						log("        No corresponding strategy found");
						continue;
					}
					
					// create deep clone to not break source object (StrategyName is changed to "Live-...")
					SQResultsGroup liveTrimmed = (SQResultsGroup) SQUtils.deepClone(live);

					// set strategy name to "Live"
					liveTrimmed.set("StrategyName", "Live-" + liveTrimmed.getString("StrategyName", "NA"));
					
					// add live results
					files1.add(liveTrimmed);

					// Keeps at most the first 50 Portfolio orders of each result before the
					// portfolio is built.
					if (MainApp.isItFreeVersion()) {
						filterOrdersFreeVersion(files1);
					}
					
					// create portfolio
					SQResultsGroup portfolio = portfolioComputer.createPortfolio(files1, "Portfolio-" + key);
					
					panel.lblTask.setText(String.format("Computing correlation"));

					// correlation of the live result (added last) with its first backtest
					correlation(portfolio,
							files1.get(0).getString("StrategyName", "NA"),
							liveTrimmed.getString("StrategyName", "NA"));
					
			        // correlation() catches its own errors, so this key can be missing and the
			        // line is then skipped.
			        if (portfolio.contains("CorrelationDay")) {
			        	log(String.format("        Daily correlation '%s'", SQUtils.toDoubleString(portfolio.getFloat("CorrelationDay"), 2)));
					}
					
					// add portfolio report to Portfolios Databank
					DatabanksRegistry.get("Portfolios").add(portfolio);
					
					// log
					log(String.format("        Created portfolio '%s'", portfolio.getString("StrategyName", "NA")));
					panel.lblTask.setText(String.format("%s - Created portfolio '%s'", sdf.format(Calendar.getInstance().getTime()), portfolio.getString("StrategyName", "NA")));
				}

				// Refreshed once per live file, after all of its reports are processed.
				panel.lblMNRecognized.setText(mnRecognized + "");
				panel.lblMNUnmatched.setText(mnUnmatched + "");
				panel.lblStrMatched.setText(strategyCount + "");
				
				log("");  // empty line to separate results
			}

			// Also reached after a break, so a stopped run still gets the finally cleanup.
			if (stopped)
				log("Stoppped by user");

		} catch (Exception e) {
			// Any exception ends the whole run; the stack trace goes to both the application log
			// and the panel's log area.
			Log.error("Compare backtest / live error. Exc.", e);
			log("Error: " + SQUtils.stackTraceToString(e));
		} finally {
			
			// Drops every loaded result, so the next run reads the files from disk again.
			resultsCache.clear();
			
			// For example, 125300 ms gives 125.3 seconds, and intValue passes 125 to
			// formatDateTime.
			float secs = (System.currentTimeMillis() - startTime) / 1000f;
			log(String.format(L.t("Done in %s"), SQTime.formatDateTime(Float.valueOf(secs).intValue())));
			
			panel.progressBar.setValue(0);			
			panel.lblTask.setText("-");
			panel.btnStart.setEnabled(true);
			panel.btnStop.setEnabled(false);
		}

		// Returned after normal completion, after a stop and after a caught error alike.
		return true;
	}
	
	// ---------------------------------------------------------------------------------------------
	// Correlation
	// ---------------------------------------------------------------------------------------------

    private void correlation(SQResultsGroup portfolio, String strategyName1, String strategyName2) {
		
		try {
		
			// The ProfitLoss series type is looked up by name and used for all four correlations.
			CorrelationType timeseries = (CorrelationType) CorrelationTypes.getInstance().findClassByName("ProfitLoss");
	
			// Orders are looked up in the portfolio by the StrategyName values of the backtest and
			// live inputs.
			SQOrderList orders1 = portfolio.getOrdersForResultKey(strategyName1);
			SQOrderList orders2 = portfolio.getOrdersForResultKey(strategyName2);
	
			// correlations
			portfolio.set("CorrelationHour",  computer.computeCorrelation(5, timeseries, true, orders1, orders2));
			portfolio.set("CorrelationDay", computer.computeCorrelation(10, timeseries, true, orders1, orders2));
			portfolio.set("CorrelationWeek",  computer.computeCorrelation(20, timeseries, true, orders1, orders2));
			portfolio.set("CorrelationMonth", computer.computeCorrelation(30, timeseries, true, orders1, orders2));			
		
		} catch (Exception e) {
			// Failure is only logged; the portfolio is still added, with whichever keys were set
			// before the error.
			Log.error("Failed to compute correlation. Exc.", e);
		}

	}

	// ---------------------------------------------------------------------------------------------
	// Private Methods
	// ---------------------------------------------------------------------------------------------
	
	/**
	 * Removes leading backtest orders that closed before the given time.
	 */
	private SQResultsGroup limitOrders(SQResultsGroup data, long forTime) 
	{
		// Deep clone so the cached backtest stays whole for later live reports that match the same
		// file.
		SQTime newTime = new SQTime();
		
		// create deep clone to not break source object
		SQResultsGroup newData = (SQResultsGroup) SQUtils.deepClone(data);
		
		Iterator<SQOrder> it = newData.getOrdersForResultKey("Portfolio").listIterator();
		
		// Stops at the first order closing at or after forTime. With forTime 1000 and closes 400,
		// 900, 1200, 800, only 400 and 900 are removed.
		while (it.hasNext()) {
			SQOrder order = it.next();
			newTime.set(order.CloseTime);
			if (newTime.getDateInMs() < forTime) {
				it.remove();
			} else
				break;
		}
		
		return newData;
	}


	/**
	 * Create separate reports for SQResultsGroup. Basically the "Orders" from source results get
	 * separated into SQResultsGroups by Magic number.
	 * 
	 * @param source - source results
	 * @param outputReports - filled with separate results by magic nr
	 * @throws Exception
	 */
	private void createSeparatedReportsByMagicNumber(SQResultsGroup source, HashMap<String, SQResultsGroup> outputReports) throws Exception {
	
		// cycle through orders of source report
		Iterator<SQOrder> it = source.getOrdersForResultKey("Portfolio").listIterator();
		
		while (it.hasNext()) {
			
			//check if the orders have "magic number" assigned
			SQOrder order = it.next();
			
			String magicNr = null;
			// Magic number 0 counts as unassigned, and such orders are left out of every report.
			if (order.MagicNumber != 0) {
				magicNr = order.MagicNumber + "";
			}
			
			if (magicNr == null)
				continue;
			
			if (outputReports.containsKey(magicNr)) {
				
				// if report with this magic number already exist, add order to it
				SQResultsGroup report = outputReports.get(magicNr);
				// Orders are cloned, so the source report's order list is not shared with the new
				// reports.
				report.getOrdersForResultKey("Portfolio").add(order.clone());
				
			  } else {
				  
				  // otherwise create new report for this magic number
			      SQResultsGroup r = new SQResultsGroup();
			      
			      r.set("SourceType", source.getString("SourceType"));
			      
			      // For example, strategy "MyStrat" with magic 12345 becomes "MyStrat-12345".
			      r.set("StrategyName", source.getString("StrategyName", "NA") + "-" + magicNr);
			      
			      r.setSymbolsTable(source.getSymbolsTable().clone());
			
			      SQOrderList outputList = new SQOrderList();
			      outputList.add(order.clone());
			
			      SQResult result = new SQResult();
			
			      SQSettings s = new SQSettings();
			      s.set("Symbol", order.Symbol);
			      // The symbol comes from the first order seen for this magic number; the
			      // timeframe is not known here.
			      s.set("Timeframe", "unknown");

			      result.setSettings(s);
			      result.setOrders(outputList);
			
			      r.addResult("Portfolio", result);
			      
			      outputReports.put(magicNr, r);
		      }
		}
		
		// sort by close time
		
		for (String key : outputReports.keySet()) {
			SQResultsGroup r = outputReports.get(key);
			// Sorting is needed because the first live order's time and limitOrders both rely on
			// ascending close times.
			Collections.sort(r.getOrdersForResultKey("Portfolio"), new OrderComparatorByCloseTime());
		}
		
	}	
	
    private SQResultsGroup loadResult(File f, boolean loadOnlyMainResult) {
    	
		String fullFilePath = f.getAbsolutePath();
		
		try {
			
			// A cached failure returns null here without a second load attempt.
			if (resultsCache.containsKey(fullFilePath)) {
				return resultsCache.get(fullFilePath);
			}
			
			// The loader is driven in order: preloadFile, then the settings are adjusted, then
			// finishLoad builds the result from those settings.
			ProgramInterface loader = Program.get("Loader");
	        loader.call("preloadFile", f.getAbsolutePath());			

	        // configure how the preloaded file is loaded
		    AdvancedLoadSettings settings = (AdvancedLoadSettings) loader.call("getAdvancedLoadSettings", null);
		    settings.setLoadType(1);
		    // Picks between the two named load modes; backtests use the panel checkbox, and live
		    // files always use the second.
		    settings.setSymbol(loadOnlyMainResult ? "SymbolMainResult" : "AllAsOneSingleResult");	
			
			SQResultsGroup result = (SQResultsGroup) loader.call("finishLoad", null);
						
			resultsCache.put(fullFilePath, result);
	        
			return result;
			
		} catch (Exception e) {
			// Caches the failure so later lookups of this path return null at once.
			resultsCache.put(fullFilePath, null);
			return null;
		}
		
	}
    
	private SQResultsGroup filterResultOrders(long timeMs) {
		
		return null;
	}

    
	/**
	 * Counts every entry listed in the folder, including entries that later fail to load.
	 */
	private int countResults(String resultsPath) {
		return new File(resultsPath).listFiles().length;
	}	
	
	// ---------------------------------------------------------------------------------------------
	// Filter orders for Free Version
	// ---------------------------------------------------------------------------------------------
	/**
	 * limit orders per strategy in free version
	 */
	private void filterOrdersFreeVersion(List<SQResultsGroup> files1) {
		
		int maxAllowed = 50;
		
		for (int i = 0; i < files1.size(); i++) {
		   SQResultsGroup file = files1.get(i);
		   
		   SQOrderList orders = file.getOrdersForResultKey("Portfolio");
		   int counter = 0;
		   Iterator<SQOrder> it = orders.listIterator();
		   while (it.hasNext()) {
			   // The counter rises before each element, so orders 1 to 50 stay; a list of 70
			   // orders loses the last 20. The lists are changed in place, but both inputs are
			   // clones.
			   counter++;
			   it.next();
			   if (counter > maxAllowed) {
				   it.remove();
			   }
		   }
		}		
	}

	// ---------------------------------------------------------------------------------------------
	// Log function and helper parsing functions
	// ---------------------------------------------------------------------------------------------
	
	private void log(String msg) {
		// Each message becomes one line; log("") adds a blank separator line.
		panel.logArea.append( msg + "\n");
	}
	
	private String parseMagicNumber(String strategyName) {
		
		 // Keeps only the digits, so "S_12_ab34" gives "1234"; a digit string that Integer.valueOf
		 // cannot parse, such as one beyond int range, yields null.
		 String magicNr = strategyName.replaceAll("\\D+","");
         
		 try {
			 Integer.valueOf(magicNr);
		 } catch (Exception e) {
			 magicNr = null;
		 }
		 
		 return magicNr;
	}
	
	// ---------------------------------------------------------------------------------------------
	// Stop function
	// ---------------------------------------------------------------------------------------------
	
	public void stop() {
		// The loops check the flag only between files and reports, so a load already in progress
		// finishes first.
		stopped = true;
	}

	
}
