/*
 * Turns a CSV trade report into a results group with one result per symbol. The file name minus
 * its extension becomes the strategy name. GeneralCsvOrdersLoader parses the orders, and each
 * symbol then gets its own filtered order list, date range and initial deposit. When there is more
 * than one symbol, an extra "Portfolio" result spans the earliest open to the latest close. The
 * progress bar must be set through setProgressBar before load, or null is passed down.
 */
package com.sysarex.plugin.Loader.impl.GeneralCsv;

import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.loader.LoadCache;
import com.sysarex.lib.loader.LoaderProgress;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.settings.SQSettings;
import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Loader.EAALoaderClass;
import com.sysarex.plugin.annotations.Category;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.Name;
import com.sysarex.plugin.annotations.ShortDesc;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Author( name = "John Doe" )
@Name(name = "GeneralCsv loader" ) 
@Category( name = "Loaders" ) 
@License( text = "Starter + Pro" )
@ShortDesc( text = "Loads General CSV report" )
@PluginImplementation
public class GeneralCsvLoader extends EAALoaderClass {

    public static final Logger Log = LoggerFactory.getLogger("GeneralCsvLoader");

    @Override
    public String[] getFileExtensions() {
        return new String[]{"csv"};
    }

    @Override
    public SQResultsGroup load(String filePath, LoadCache cache) throws Exception {
        File f = new File(filePath);
        SQResultsGroup results = new SQResultsGroup();
        results.set("SourceType", "GeneralCsv");
        results.set("StrategyName", SQUtils.stripExtension(f.getName()));
        
        GeneralCsvOrdersLoader ol = new GeneralCsvOrdersLoader();
        SQOrderList orders = ol.loadOrders(f, progressBar, cache);
        
        // A file that parses under some layout but yields no orders is rejected here rather than
        // producing empty results.
        if (orders.isEmpty()) {
            throw new Exception("No orders found!");
        }
        
        ArrayList<String> symbols = ol.getSymbols();
        // "Portfolio" is appended last, so by the time the loop reaches it, minTime and maxTime
        // already cover every real symbol.
        if (symbols.size() > 1) {
            symbols.add("Portfolio");
        }

        SymbolsTable st = new SymbolsTable();
        results.setSymbolsTable(st);
        results.setBalanceOrders(orders.getBalanceOrders() );     
        
        long minTime = -1;
        long maxTime = -1;
        // The loop also goes through the symbols list, so it appends to the loader's own list,
        // which is safe only because each load creates a new orders loader.
        for (int i=0; i<symbols.size(); i++) {
            String s = symbols.get(i);
            SQOrderList symbolOrders = orders.filterBySymbol(s, false);
            st.addToSymbolInfo(s, st.recognizeSymbolInfo(s, symbolOrders));

            SQSettings settings = new SQSettings();
            settings.set("Symbol", s);
            settings.set("Timeframe", "unknown");
            // For example, EURUSD orders from 100 to 500 and GBPUSD orders from 50 to 400 give
            // Portfolio a range of 50 to 500.
            if (s.equals("Portfolio")) {
                settings.set("DateFrom", new SQTime(minTime));
                settings.set("DateTo", new SQTime(maxTime));
            } else {
                // The range comes from the first order's open and the last order's close by
                // position in the list, so it depends on the order the loader produced (ticket
                // order).
                settings.set("DateFrom", new SQTime(symbolOrders.get(0).OpenTime));
                settings.set("DateTo", new SQTime(symbolOrders.get(symbolOrders.size()-1).CloseTime));
                if (minTime == -1 || minTime > symbolOrders.get(0).OpenTime) {
                    minTime = symbolOrders.get(0).OpenTime;
                }
                if (maxTime == -1 || maxTime < symbolOrders.get(symbolOrders.size()-1).CloseTime) {
                    maxTime = symbolOrders.get(symbolOrders.size()-1).CloseTime;
                }
            }
            
            // Every symbol, Portfolio included, gets the same deposit figure from the loader.
            settings.set("InitialDeposit", ol.getInitialDeposit());

            SQResult result = new SQResult();
            result.setSettings(settings);
            result.setOrders(symbolOrders);
            results.addResult(s, result);
        }
        return results;
    }

    @Override
    public void init() {
        super.init();
        // Commission and swap are added into profit/loss for this loader's results.
        advancedLoadSettings.setAddCommSwapToPL(true);
    }

    public void changeEvent(String pEvent, Object pObject) {
    }    
    
    public String registerForChangeEvents() {
        return null;
    }

    public String getProduct() {
        return "EAA";
    }

    public int getPreferredPosition() {
        return 0;
    }
    
    public void manageMenuToolbar(JMenuBar arg0, JToolBar arg1) {
    }

    /**
     * Stays null until setProgressBar is called, and the orders loader checks for null before each
     * progress update.
     */
    private LoaderProgress progressBar = null;

    @Override
    public void setProgressBar(LoaderProgress progressBar) {
        this.progressBar = progressBar;
    }
}
