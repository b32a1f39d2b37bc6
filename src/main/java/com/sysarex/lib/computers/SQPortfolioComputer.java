package com.sysarex.lib.computers;

import com.sysarex.core.stats.StatsComputer;
import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.comparators.OrderComparatorByCloseTime;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.settings.SQSettings;
import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.utils.SQUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQPortfolioComputer {

    public static final Logger Log = LoggerFactory.getLogger("SQPortfolioComputer");

    /**
     * Creates a new portfolio from a list of SimpleStrategies
     */
    public SQResultsGroup createPortfolio(List<SQResultsGroup> strategyResultsList, String portfolioName) throws Exception {
        // This overload uses the shared StatsComputer instance.
        return createPortfolio(strategyResultsList, portfolioName, StatsComputer.getInstance());
    }
    
    public SQResultsGroup createPortfolio(List<SQResultsGroup> strategyResultsList, String portfolioName, StatsComputer sc) throws Exception {

        // do a basic check if input parameters are ok
        // strategies cannot be portfolios
        for (SQResultsGroup strategyResults : strategyResultsList) {
            // A simple strategy has exactly one result key, so zero keys or several keys both stop
            // the build before anything is created.
            if (strategyResults.getResultKeysList().size() != 1) {
                String strategyName = strategyResults.getString("StrategyName");
                throw new Exception("Input strategy '" + strategyName + "' is not a simple strategy, it seems to be a portfolio!");
            }            
        }        
        
        // create portfolio object that will be returned later
        SQResultsGroup portfolioResults = new SQResultsGroup();
        portfolioResults.set("SourceType", "Custom Portfolio created by Quant Analyzer");
        portfolioResults.set("StrategyName", portfolioName);
        
        // new instance of symbol table
        SymbolsTable portfolioSymbolsTable = new SymbolsTable();
        portfolioResults.setSymbolsTable(portfolioSymbolsTable);
        
        // new settings for our portfolio
        SQSettings portfolioSettings = new SQSettings();
        
        // deposit will be sum of all deposits
        double portfolioInitialDeposit = 0.0d;
        // -1 means no order has been seen yet. Both bounds stay -1 if no strategy has any orders,
        // and DateFrom and DateTo are then built from -1.
        long smallestOpenTime = -1;
        long biggestCloseTime = -1;
        
        for (int i = 0; i < strategyResultsList.size(); i++) {
            SQResultsGroup strategyResults = strategyResultsList.get(i);
                        
            // add symbols into combined symbols table
            portfolioSymbolsTable.addSymbolsTable(strategyResults.getSymbolsTable());
            
            SQOrderList oldResultOrders = strategyResults.getResult("Portfolio").getOrders();
            
            SQOrderList newResultOrders = new SQOrderList();
            long smallestOpenTimeForResult = -1;
            long biggestCloseTimeForResult = -1;
            // create new copy of orders here, so we don't modify them in their original location
            // we also take note of orders open/close time
            for (SQOrder order : oldResultOrders) {
                // Orders are deep-cloned so that the renumbering below changes only the
                // portfolio's copies and never the numbering of the source strategy's orders.
                SQOrder clonedOrder = SQUtils.deepClone(order);
                newResultOrders.add(clonedOrder);
                
                // note smallest open time for order
                if (smallestOpenTimeForResult == -1 || smallestOpenTimeForResult > clonedOrder.OpenTime) {
                    smallestOpenTimeForResult = clonedOrder.OpenTime;
                }
                // note biggest close time for order
                if (biggestCloseTimeForResult == -1 || biggestCloseTimeForResult < clonedOrder.CloseTime) {
                   biggestCloseTimeForResult = clonedOrder.CloseTime; 
                }
            }
            
            // This folds each strategy's earliest open and latest close into portfolio-wide bounds
            // across all input strategies.
            if (smallestOpenTimeForResult != -1 && (smallestOpenTime == -1 || smallestOpenTime > smallestOpenTimeForResult)) {
                smallestOpenTime = smallestOpenTimeForResult;
            }
            if (biggestCloseTime == -1 || biggestCloseTime < biggestCloseTimeForResult) {
                biggestCloseTime = biggestCloseTimeForResult;
            }
            
            SQResult result = new SQResult();
            
            // old result settings
            SQSettings settings = strategyResults.getResult("Portfolio").getSettings();
            
            // set same settings, but create a deep copy
            result.setSettings(SQUtils.deepClone(settings));
            
            // set cloned orders
            result.setOrders(newResultOrders);
            
            // strategy result initial deposit
            double initialDeposit = settings.getDouble("InitialDeposit", 0);

            // add to portfolio initial deposit
            portfolioInitialDeposit += initialDeposit;
            
            // compute new result key
            String resultKey = createResultKey(strategyResults);
            
            // put new result with strategy orders into portfolio
            portfolioResults.addResult(resultKey, result);        
        }
        
        // attach settings
        SQResult result = new SQResult();
        
        
        // initialize the deposit
        portfolioSettings.set("InitialDeposit", portfolioInitialDeposit == 0 ? 10000.0 : portfolioInitialDeposit);
        result.setSettings(portfolioSettings);
        
        portfolioSettings.set("Symbol", "Portfolio");
        portfolioSettings.set("DateFrom", new SQTime(smallestOpenTime));
        portfolioSettings.set("DateTo", new SQTime(biggestCloseTime));
        
        // add the combined "Portfolio" item; with one strategy it replaces that strategy's result, so it takes its orders
        if (strategyResultsList.size() == 1)
            result.setOrders(portfolioResults.getOrdersForResultKey("Portfolio"));
        portfolioResults.addResult("Portfolio", result);
        
        SQOrderList allOrders = portfolioResults.getOrdersForResultKey("Portfolio");
        // Sorting by close time before numbering gives one sequence across all strategies. Orders
        // closing at times 5, 3 and 9 get the numbers 2, 1 and 3.
        Collections.sort(allOrders, new OrderComparatorByCloseTime());
        
        // renumber portfolio orders by close time
        int record = 1;
        for (SQOrder order : allOrders) {
            order.Order = record++;
        }
        
        // recompute stats here
        portfolioResults.computeResultsStats(sc);        
        
        return portfolioResults;
    }

    public SQResultsGroup createSingleStrategyFromPortfolio(SQResultsGroup portfolio) throws Exception {
        ArrayList<String> symbols = portfolio.getResultKeysList();
        // A group with a single result key is returned as it is, as the same object rather than a
        // new one.
        if (symbols.size() == 1) {
            return portfolio;
        }
        
        // take all orders of the portfolio
        SQOrderList orders = portfolio.getOrdersForResultKey("Portfolio");

        // new result with orders
        SQResult result = new SQResult(portfolio.getResult("Portfolio").getSettings());
        result.setOrders(orders);

        // new results
        SQResultsGroup singleStrategy = new SQResultsGroup();
        // The new group shares the portfolio's symbols table and strategy object. It holds only
        // the combined "Portfolio" result, and the per-strategy results are left out.
        singleStrategy.setSymbolsTable(portfolio.getSymbolsTable());
        singleStrategy.setStrategy(portfolio.getStrategy());
        singleStrategy.addResult("Portfolio", result);
        return singleStrategy;
    }

    /**
     * Create new key for result from source strategy
     */
    public static synchronized String createResultKey(SQResultsGroup strategyResults) {
        
        // result key - as standard - is StrategyName
        return strategyResults.getString("StrategyName");
    }
    
}
