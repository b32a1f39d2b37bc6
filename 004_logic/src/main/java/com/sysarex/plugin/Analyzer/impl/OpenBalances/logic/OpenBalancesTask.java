/*
 * Computes, as a background Swing task, the worst open balance of each day and the MAE/MFE in
 * money of each portfolio order, from one-minute OHLC candles loaded per symbol from files.
 * doInBackground sorts the orders and widens their time range to whole days. It then loads symbol
 * data through loadSymbolsData and builds one OpenBalance slot per minute. For every minute and
 * every order open at it, computePl gives the lowest and highest P/L over that candle. Each day
 * keeps its lowest open balance and highest position count, adds closed equity at 23:59, and the
 * day list is stored under "OpenBalances". stop() sets a volatile flag that the loops poll, and
 * done() restores the panel controls.
 */
package com.sysarex.plugin.Analyzer.impl.OpenBalances.logic;

import com.sysarex.core.programLimitation.ProgramLimitation;
import com.sysarex.futurelib.backtester.SymbolInfo;
import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.comparators.OrderComparatorByCloseTime;
import com.sysarex.lib.language.L;
import com.sysarex.lib.openBalances.OpenBalance;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResultsGroup;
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
     * Symbol to data file; each entry is loaded in loadSymbolsData, and its key must match
     * order.Symbol for the later lookups.
     */
    private HashMap<String, File> dataFiles;
    private SQResultsGroup strategyResult;
    
    private OpenBalancesPanel openBalancesPanel;
    private long startTime;

    /**
     * Set true only when free-version trimming actually removed orders; done() reads it to decide
     * whether to show the limitation dialog.
     */
    private boolean limited = false;
    /**
     * Volatile because stop() is called from another thread while the worker polls it;
     * loadSymbolsData also sets it when the user declines to continue with missing data.
     */
    private volatile boolean stop = false;
    
    /**
     * Only stores references; nothing is computed until the worker runs.
     */
    public OpenBalancesTask(HashMap<String, File> dataFiles, SQResultsGroup strategyResult, OpenBalancesPanel openBalancesPanel) {
        this.dataFiles = dataFiles;
        this.strategyResult = strategyResult;
        this.openBalancesPanel = openBalancesPanel;        
    }
    
    @Override
    protected Void doInBackground() throws Exception {
        try {
            
            // Read in done() to report elapsed seconds.
            startTime = System.currentTimeMillis();
            
            // init
            openBalancesPanel.progressBar.setMaximum(104);
            // Maximum 104 leaves 0 to 3 for the setup steps and 3 to 103 for the main loop, then a
            // final 104.
            openBalancesPanel.progressBar.setValue(0);
            openBalancesPanel.btnCompute.setEnabled(false);
            openBalancesPanel.btnStop.setEnabled(true);
            openBalancesPanel.btnRefresh.setEnabled(false);                        

            // prepare orders
            SymbolsTable symbolsTable = strategyResult.getSymbolsTable();        
            SQOrderList portfolioOrders = strategyResult.getOrdersForResultKey("Portfolio");
                            
            // free version: limit the number of orders
            if( MainApp.isItFreeVersion() ){
                // The trimmed list replaces the original only if it is really shorter, so limited
                // stays false when nothing was cut.
                SQOrderList tmpOrders = ProgramLimitation.getMax30PctOfTotalOrders(portfolioOrders);
                int beforeOrders = portfolioOrders.size();
                if( tmpOrders.size() != beforeOrders ){
                    portfolioOrders = tmpOrders;
                    limited = true;
                }
            }  
            
            // sort orders
            Collections.sort(portfolioOrders, new OrderComparatorByCloseTime());

            // get timerange
            long[] tr = SQUtils.getTimeRangeOfOrders(portfolioOrders);                                       
            
            // extend the time range to get the full data
            SQTime tFrom = new SQTime(tr[0]);
            // Start is moved to midnight and end to 23:59 of their own days, so the minute grid
            // covers whole days and contains the 23:59 key used for daily equity. For example,
            // trades from 10:15 on one day to 14:30 the next become 00:00 to 23:59.
            tFrom.setTime(0, 0, 0);
            tr[0] = tFrom.getMilis();
            SQTime tTo = new SQTime(tr[1]);
            tTo.setTime(23, 59, 0);
            tr[1] = tTo.getMilis();
            
            Log.info("Trades range: "+tFrom.toDateMinuteString()+" - "+tTo.toDateMinuteString());
            
            // initialize
            openBalancesPanel.lblProgress.setText( L.t("Initializing ...") );
            
            // remove openBalances if exists
            strategyResult.remove("OpenBalances");
            
            // clear MAE/MFE in money so they get recomputed
            for( SQOrder order : portfolioOrders ){
                // Clearing these makes the first covered minute seed MAE/MFE below instead of
                // comparing with values from an earlier run.
                order.extend.remove("MAEInMoney");
                order.extend.remove("MFEInMoney");
            }
            
            // load symbol data
            openBalancesPanel.lblProgress.setText( L.t("Checking data ...") );
            openBalancesPanel.progressBar.setValue(1);
            HashMap<String, HashMap<Long, OHLCData>> symbolsData = loadSymbolsData(tr);
            // loadSymbolsData returns null and sets stop when the user answers No, so this check
            // must come before the data is used.
            if( stop ) return null;
            openBalancesPanel.progressBar.setValue(2);            
                                    
            // compute open equity
            HashMap<Long, Double> oneMinuteEquity = OneMinuteEquity.compute(portfolioOrders, tr);
            openBalancesPanel.progressBar.setValue(3);            
            
            // prepare one minute list of balances - and initialize open balance with it
            ArrayList<OpenBalance> oneMinuteBalances = createOneMinuteOpenBalances(tr);
            
            openBalancesPanel.lblProgress.setText( L.t("Computing Open balances") );
            
            // process orders
            double processedCount = 0;
            // A double avoids int overflow of minutes times orders and keeps the progress fraction
            // exact; 10,000 minutes by 500 orders gives 5,000,000 steps.
            double processAll = (double) oneMinuteBalances.size() * portfolioOrders.size();

            OpenBalance dailyOpenBalance = null;
            ArrayList<OpenBalance> daysBalances = new ArrayList<>();
            
            SQTime t1 = new SQTime();
            SQTime t2 = new SQTime();
            
            for( int ommIndex = 0; ommIndex < oneMinuteBalances.size(); ommIndex++ ){

                // prepare oneMinuteBalance
                OpenBalance oneMinuteBalance = oneMinuteBalances.get(ommIndex);
                                
                for (SQOrder order : portfolioOrders) {

                    // interruption
                    if( stop ) return null;
                    
                    // processed
                    processedCount++;
                    openBalancesPanel.progressBar.setValue( 3 + (int)((processedCount/processAll)*100));
                                        
                    // skip orders not open at this minute
                    if( order.OpenTime > oneMinuteBalance.time || order.CloseTime < oneMinuteBalance.time ){
                        continue;
                    }
                    
                    // prepare OHLC data
                    HashMap<Long, OHLCData> dataMap = symbolsData.get(order.Symbol);
                    // Minutes with no candle for this symbol are skipped, so they add neither to
                    // the balance nor to the position count.
                    if( dataMap.containsKey(oneMinuteBalance.time) == false ){
                        continue;
                    }
                    
                    // symbol info
                    SymbolInfo si = symbolsTable.getSymbolInfoFor(order.Symbol);
                    
                    // open pl
                    double plMin = computePl(order, symbolsTable, dataMap.get(oneMinuteBalance.time), PL_MIN);
                    // plMin is the worst P/L within the candle and feeds MAE and the open balance;
                    // plMax is the best and feeds MFE.
                    double plMax = computePl(order, symbolsTable, dataMap.get(oneMinuteBalance.time), PL_MAX);
                      
                    if( order.extend.contains("MAEInMoney") == false  ||  plMin < order.getMAE("$") ){
                        order.extend.set("MAEInMoney", plMin);
                        // The money value is kept in extend, and MAE is that value divided by tick
                        // size and point value; the MFE branch below works the same way with the
                        // larger value.
                        order.MAE = plMin / si.tickSize / si.pointValue;
                    }
                    
                    if( order.extend.contains("MFEInMoney") == false ||  plMax > order.getMFE("$") ){
                        order.extend.set("MFEInMoney", plMax);
                        order.MFE = plMax / si.tickSize / si.pointValue;
                    }

                    // oneMinuteBalance
                    oneMinuteBalance.openBalance += plMin;
                    oneMinuteBalance.openPositions++;                    
                }
           
                // daily open balance
                if( dailyOpenBalance == null ){
                    // The first minute of each day seeds the daily record; after that it keeps the
                    // highest position count and lowest open balance of the day.
                    dailyOpenBalance = oneMinuteBalance.clone();
                }
                
                if( dailyOpenBalance.openPositions < oneMinuteBalance.openPositions ){
                    dailyOpenBalance.openPositions = oneMinuteBalance.openPositions;
                }
                if( dailyOpenBalance.openBalance > oneMinuteBalance.openBalance ){
                    dailyOpenBalance.openBalance = oneMinuteBalance.openBalance;
                }
                                
                // next day?
                t1.set(oneMinuteBalance.time);
                // At the last index t2 keeps its previous value, so the index test in the
                // condition below is what closes the final day.
                if( ommIndex != oneMinuteBalances.size()-1 ){
                    t2.set(oneMinuteBalances.get(ommIndex+1).time);
                }
                
                if( t1.getDate() != t2.getDate() || ommIndex == oneMinuteBalances.size()-1 ){
                    
                    // compute oneDay Open Balance
                    t1.setTime(23, 59, 0);
                    // The day's lowest open balance is offset by equity at 23:59; for example a
                    // lowest open balance of -350 with 1200 equity at close stores 850.
                    double equityAtClose = oneMinuteEquity.get( t1.getMilis() );
                    dailyOpenBalance.openBalance += equityAtClose;
                    
                    // save daily open balance
                    daysBalances.add( dailyOpenBalance );
                    // Resetting makes the next minute start a new day's record.
                    dailyOpenBalance = null;
                }                
            }
            
            openBalancesPanel.progressBar.setValue(104);
            
            // Replaces the entry removed at the start.
            strategyResult.set("OpenBalances", daysBalances);

            JOptionPane.showMessageDialog(openBalancesPanel, L.t("Open equity, balance and MAE/MFE were computed. You can see it in Equity chart tab - you have to switch X-Axis to Time.\nIt is also visible in Overview tab in the new Monthly Ending Open Balances table."));
                        
        } catch (Exception e) {
            // Failures are logged and shown, and the method still returns, so done() runs and
            // re-enables the controls.
            Log.error("Exc.", e);
            SQUtils.showExceptionDialog(e, L.t("Failed to compute Open balances") );
        }
        return null;
    }
    
    
    
    /**
     * Mode flags for computePl; any value other than PL_MIN returns the maximum.
     */
    private final int PL_MIN = 5;
    private final int PL_MAX = 10;    
    
    /**
     * Evaluates P/L at open, high, low and close, sorts the four values and returns the first or
     * last. For a buy at 100, size 1, point value 10 and a candle 101/103/98/102, the values sort
     * to -20, 10, 20, 30, giving min -20 and max 30.
     */
    private double computePl( SQOrder order, SymbolsTable symbolsTable, OHLCData candle, int plMode ){
        
        SymbolInfo symbolInfo = symbolsTable.getSymbolInfoFor(order.Symbol);
        
        double[] pls = new double[4];
        
        pls[0] = computePl(candle.open, order, symbolInfo);
        pls[1] = computePl(candle.high, order, symbolInfo);
        pls[2] = computePl(candle.low, order, symbolInfo);
        pls[3] = computePl(candle.close, order, symbolInfo);
        
        Arrays.sort(pls);
        
        return plMode == PL_MIN ? pls[0] : pls[pls.length-1];
    }
        
    /**
     * Type 1 is a buy and 2 a sell; any other type yields 0.
     */
    private double computePl( double price, SQOrder order, SymbolInfo si ){
        
        // 1 = buy, 2 = sell
        if( order.Type == 1 ) {
            return ( price - order.OpenPrice ) * order.Size * si.pointValue;
        }else if( order.Type == 2 ){
            return ( order.OpenPrice - price ) * order.Size * si.pointValue;            
        }
        
        return 0;        
    }
    
    /**
     * One slot per minute from tr[0] to tr[1] inclusive; two whole days from 00:00 to 23:59 give
     * 2880 slots.
     */
    private ArrayList<OpenBalance> createOneMinuteOpenBalances( long[] tr ){
        
        ArrayList<OpenBalance> oneMinuteEquity = new ArrayList<>();
        
        long t = tr[0];
        while( t <= tr[1] ){
            Long key = t;
            
            oneMinuteEquity.add( new OpenBalance(key) );
            
            t += 60 * 1000;
        }
        
        Log.info("Number of minutes: "+oneMinuteEquity.size());
        
        return oneMinuteEquity;
    }
    
    
    /**
     * Loads each symbol's file and checks that its range covers the trades, with a tolerance of
     * 10,000,000 ms, about 2 h 47 min, at either end.
     */
    private HashMap<String, HashMap<Long, OHLCData>> loadSymbolsData( long[] tr ) throws Exception{
        
        HashMap<String, HashMap<Long, OHLCData>> data = new HashMap<>();
        DataLoader dl;
        
        for( Map.Entry<String, File> entry : dataFiles.entrySet() ){
            
            String symbol = entry.getKey();
            
            openBalancesPanel.lblProgress.setText( String.format(L.t("Loading data for symbol '%s'"), symbol) );
            
            dl = new DataLoader();
            data.put( symbol, dl.load( entry.getValue() ) );
            
            // check data range
            SQTime t1 = new SQTime(dl.timeFrom);
            SQTime t2 = new SQTime(dl.timeTo);
            Log.info(symbol+" symbol data range: "+t1.toDateMinuteString()+" - "+t2.toDateMinuteString());
            
            // Warns when data starts more than the tolerance after the first trade day or ends
            // more than the tolerance before the last.
            if( tr[0] + 10*1000*1000 < dl.timeFrom || tr[1] > dl.timeTo + 10*1000*1000 ){
                
                SQTime from = new SQTime(tr[0]);
                SQTime to = new SQTime(tr[1]);
                SQTime fromData = new SQTime(dl.timeFrom);
                SQTime toData = new SQTime(dl.timeTo + 10*1000*1000);                  
                
                if( JOptionPane.showConfirmDialog(
                        openBalancesPanel,
                        String.format(L.t("Trades range from %s to %s, but the data for %s symbol is only from %s to %s.\nIf you'll continue the results will be not reliable for the missing data period."), 
                                from.toDateString(), to.toDateString(), 
                                symbol, 
                                t1.toDateString(), t2.toDateString())
                             +"\n\n"+L.t("Do you want to continue?"), 
                        L.t("Missing data Warning!"), 
                        JOptionPane.YES_NO_OPTION, 
                        JOptionPane.QUESTION_MESSAGE ) == 1 ){

                    // A return value of 1 is JOptionPane.NO_OPTION; the flag makes doInBackground
                    // return right after the load.
                    stop = true;
                    return null;
                }                
            }            
        }
        
        return data;        
    }

    // ------------------------------------------------------------

    public void stop(){
        // Polled for each order at each minute and once after loading, so the work stops within
        // one iteration.
        this.stop = true;
    }

    // ------------------------------------------------------------

    @Override
    public void done() {

        // Runs on the Swing thread after doInBackground ends, whether it finished, stopped or
        // failed.
        openBalancesPanel.btnCompute.setEnabled(true);
        openBalancesPanel.btnRefresh.setEnabled(true);
        openBalancesPanel.btnStop.setEnabled(false);
        
        // time elapsed
        float finishTime = (float)(System.currentTimeMillis()-startTime) / 1000f;
        
        openBalancesPanel.lblProgress.setText("Finished in "+finishTime+" s");
        openBalancesPanel.progressBar.setValue(0);        
        
        // limitation - orders limit
        if( limited && stop == false ){
            String msg = "This functionality is limited in the free version to use only the first 30% / 200 orders."
                            + "<br>" 
                            + "Please consider purchasing full version to support the development.";
            ProgramLimitation.displayLimitationDialog( L.tHtml(msg) );
        }
    }
}
