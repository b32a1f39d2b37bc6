/*
 * Post-processes a loaded result group according to the advanced settings. finishLoad first
 * regroups the Portfolio orders into composite results keyed by symbol, comment and/or magic
 * number, then keeps one result or merges all results into a single one. After that it stamps the
 * commission/swap flag and the initial deposit onto every remaining result and recomputes
 * statistics. The settings come from the panel that getAdvancedPanel creates, and the grouping
 * bits 1, 2 and 4 are decoded here the same way the panel encodes them.
 */
package com.sysarex.plugin.Loader;

import com.sysarex.lib.loader.AdvancedLoadSettings;
import com.sysarex.lib.loader.LoadException;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.settings.SQSettings;
import com.sysarex.lib.time.SQTime;

import java.util.ArrayList;
import java.util.HashSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class EAALoaderClass implements EAALoaderPlugin {

	public static final Logger Log = LoggerFactory.getLogger("EAALoaderClass");
	
	/**
	 * Created in init, and returned as is by getAdvancedLoadSettings.
	 */
	protected AdvancedLoadSettings advancedLoadSettings = null;
	
	@Override
	public void init() {
		advancedLoadSettings = new AdvancedLoadSettings();
	}
	
	@Override
	public EAALoaderAdvancedPanel getAdvancedPanel(SQResultsGroup results) {
		return new EAADefaultAdvancedPanel(results);
	}
	
	@Override
	public boolean processException(Exception exception) {
		return true;
	}

	/**
	 * Grouping runs before the load type is applied. Every result receives the initial deposit.
	 * LoadExceptions pass through unchanged, and anything else is wrapped in one.
	 */
	@Override
	public SQResultsGroup finishLoad(SQResultsGroup resultGroup, AdvancedLoadSettings advancedLoadSettings) throws LoadException {
		
		// Both processing steps read their options from this object, so loading stops before
		// anything in the group is changed.
		if (advancedLoadSettings == null)
			throw new LoadException("AdvancedLoadSettings can never be null!");
		
		try {
			processPortfolioRecognition(resultGroup, advancedLoadSettings);
			processLoadType(resultGroup, advancedLoadSettings);
			
			// set commission/swap to P/L
			boolean addCommSwapToPL = advancedLoadSettings.getAddCommSwapToPL();
			// The keys are read after regrouping, so the flag and deposit reach the newly built
			// results rather than the removed ones.
			ArrayList<String> allResultKeys = resultGroup.getResultKeysList();
			for (String key : allResultKeys) 
				resultGroup.getResult(key).getSettings().set("AddCommSwapToPL", addCommSwapToPL);
			
			// set initial deposit
			double initialDeposit = advancedLoadSettings.getInitialDeposit();
			for (String key : allResultKeys) 
				resultGroup.getResult(key).getSettings().set("InitialDeposit", initialDeposit);
		
			// Statistics are computed last, after every result has its final orders and settings.
			resultGroup.computeResultsStats();
			
		} catch (LoadException le) {
			Log.error("Failed to load report. Exc: ", le);
			throw le;
		} catch (Exception e) {
			Log.error("Failed to load report. Exc: ", e);
			throw new LoadException("Failed to load report. Exc: " + e.getMessage(), e);
		}
		
		return resultGroup;
	}

	private String EMPTY_COMMENT_TEXT = "[Empty comment]";

	private void processPortfolioRecognition(SQResultsGroup resultGroup, AdvancedLoadSettings advancedLoadSettings) throws Exception {
		
		// Load type 1 is a single result, so grouping is skipped.
		if (advancedLoadSettings.getLoadType() == 1)
			return;
		
		// grouping
		int portfolioRecognition = advancedLoadSettings.getPortfolioRecognition();

		boolean recognizeBySymbol = (portfolioRecognition & 1) != 0;
		boolean recognizeByComment = (portfolioRecognition & 2) != 0;
		boolean recognizeByMN = (portfolioRecognition & 4) != 0;
		
		// Symbol alone never triggers regrouping. Only comment or magic number recognition does.
		if (!recognizeByComment && !recognizeByMN) 
			return;
		
		SQOrderList orders = resultGroup.getOrdersForResultKey("Portfolio");
		
		// If no order has a comment or a nonzero magic number, there is nothing to split on and
		// the group is left as loaded.
		if (!someCommentsExist(orders) && !someMNExist(orders))
			return;
		
		ArrayList<String> keys = resultGroup.getResultKeysList();
		
		SQResult balanceResult = resultGroup.getResult("Portfolio");
		SQSettings balanceSettings = balanceResult.getSettings();
		// Read before removeAllResults so that each new result can inherit the Portfolio deposit.
		double initialDeposit = balanceSettings.getDouble("InitialDeposit");

		long portfolioDateFrom = -1;
		long portfolioDateTo = -1;

		resultGroup.removeAllResults();
		
		HashSet<String> compositeResultKeys = new HashSet<String>();
		
		for (SQOrder order : orders) {
			String key = "";
			
			if (recognizeBySymbol) {
				key += order.Symbol + "|";
			}

			// Empty or null comments are replaced on the order itself, even when comments are not
			// part of the key.
			if (order.Comment == null || order.Comment.equalsIgnoreCase(""))
				order.Comment = EMPTY_COMMENT_TEXT;

			if (recognizeByComment)
				key += order.Comment + "|";

			if (recognizeByMN)
				key += order.MagicNumber + "|";
			
			// Removes the trailing separator. The key is never empty here, because comment or
			// magic number recognition is on and adds at least one part.
			key = key.substring(0, key.length() - 1);
			
			compositeResultKeys.add(key);
		}
		
		resultGroup.getSymbolsTable();
		
		ArrayList<String> resultKeys = new ArrayList<String>(compositeResultKeys);
		// A combined Portfolio entry is added only when there is more than one group. Appending it
		// last lets it be built after every group has widened the date range.
		if (resultKeys.size() > 1)
			resultKeys.add("Portfolio");

		for (int i=0; i<resultKeys.size(); i++) {
			String key = resultKeys.get(i);
			
			String symbol = null;
			String comment = "";
			int magicNumber = 0;
			
			SQOrderList filteredOrders = null;
			
			if (key.equals("Portfolio")) {
				symbol = "Portfolio";
			} else {
				String[] parts = key.split("\\|");

				if (recognizeBySymbol) {
					symbol = parts[0];
				}
				
				if (recognizeByComment) {
					// Comments may contain '|', so the comment is taken from after the first
					// separator up to the last one. For example, "EURUSD|a|b|123" gives symbol
					// "EURUSD", comment "a|b" and magic number 123.
					comment = key.substring(recognizeBySymbol ? key.indexOf('|') + 1 : 0, recognizeByMN ? key.lastIndexOf('|') : key.length());
				}
				
				if (recognizeByMN) {
					magicNumber = Integer.valueOf(parts[parts.length - 1]);
				}
	
				filteredOrders = orders.filterBySymbolCommentMN(symbol, comment, magicNumber);

			}
			
			// Without symbol recognition the comment text names the result, which is "" when
			// comments are not part of the key either.
			if (symbol == null) 
				symbol = comment;
			
			SQSettings settings = new SQSettings();
			settings.set("Symbol", symbol);
			settings.set("Timeframe", "unknown");

			if (key.equals("Portfolio")) {
				settings.set("DateFrom", new SQTime(portfolioDateFrom));
				settings.set("DateTo", new SQTime(portfolioDateTo));
				
			} else {
				// datefrom, dateto
				SQOrderList ordersList = filteredOrders;
				// The range runs from the first order's OpenTime to the last order's CloseTime,
				// and it also widens the overall Portfolio range.
				settings.set("DateFrom", new SQTime( ordersList.get(0).OpenTime ));
				settings.set("DateTo", new SQTime( ordersList.get(ordersList.size()-1).CloseTime ));
				
				if (portfolioDateFrom == -1 || portfolioDateFrom > ordersList.get(0).OpenTime)
					portfolioDateFrom = ordersList.get(0).OpenTime;
				
				if (portfolioDateTo == -1 || portfolioDateTo < ordersList.get(ordersList.size()-1).CloseTime)
					portfolioDateTo = ordersList.get(ordersList.size()-1).CloseTime;
			}
			
			settings.set("InitialDeposit", initialDeposit);
			
			SQResult newResult = new SQResult();
			newResult.setSettings(settings);
			newResult.setOrders(filteredOrders);
			
			resultGroup.addResult(key, newResult);
		}
	}
	
	private boolean someCommentsExist(SQOrderList orders) {
		for (SQOrder order : orders) {
			if (order.Comment != null && !order.Comment.equalsIgnoreCase("")) {
				return true;
			}
		}
		
		return false;
	}
	
	private boolean someMNExist(SQOrderList orders) {
		for (SQOrder order : orders) {
			if (order.MagicNumber != 0) {
				return true;
			}
		}
		
		return false;
	}

	private void processLoadType(SQResultsGroup resultGroup, AdvancedLoadSettings settings) throws Exception {
		
		// Only load type 1 (single result) narrows the group. Portfolio loads keep every result.
		if (settings.getLoadType() != 1)
			return;
		
		String symbol = settings.getSymbol();
		
		// just in case...
		if (symbol == null || symbol.equals(""))
			throw new LoadException("You have to specify a symbol!");
		
		// Selects the first key with the "Main: " prefix. If there is none, the code falls back to
		// merging everything.
		if (symbol.equalsIgnoreCase("SymbolMainResult")) { 
			// look for the main result, identified by the "Main: " prefix

			ArrayList<String> keys = resultGroup.getResultKeysList();
			
			String mainResultKey = null;
			for (int i=0; i<keys.size(); i++) {
				String key = keys.get(i);
				if (key.startsWith("Main: ")) {
					mainResultKey = key;
					break;
				}							
			}

			if (mainResultKey != null) {
				resultGroup.removeAllResultsExcept(mainResultKey);
				return;
			} else {
				symbol = "AllAsOneSingleResult";
			}
		}
		
		// With a single key there is nothing to merge. Otherwise the Portfolio result is reused
		// with all Portfolio orders, the other results are dropped, and the key list is converted.
		if (symbol.equalsIgnoreCase("AllAsOneSingleResult")) {
			// if symbol is "AllAsOneSingleResult", all results should be merged into one single result
			
			if (resultGroup.getResultKeysList().size() == 1)
				return;
			
			// use all portfolio orders for the portfolio result
			SQOrderList orders = resultGroup.getOrdersForResultKey("Portfolio");
			
			SQResult result = resultGroup.getResult("Portfolio");
			if (result == null)
				throw new LoadException("Portfolio result empty (1)!");
			
			result.setOrders(orders);
			resultGroup.setResult("Portfolio", result);

			// remove all others
			resultGroup.removeAllResultsExcept("Portfolio");

			// convert to portfolio type
			resultGroup.convertResultKeysListToPortfolio();
			
		} else {
			// all other results should be removed, leaving just this one

			resultGroup.removeAllResultsExcept(symbol);
		}
	}

	@Override
	public AdvancedLoadSettings getAdvancedLoadSettings() {
		return advancedLoadSettings;
	}
}
