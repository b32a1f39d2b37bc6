/*
 * Loads a result group from a backtest file through the shared file handler and returns it to the
 * plugin host. For files with the "str" extension, it also rewrites the MAE and MFE of every order
 * in the "Portfolio" result in place, turning prices into tick distances from the open price. Any
 * failure is logged with its cause and rethrown as a plain Exception that carries the file name.
 * The menu, toolbar and change-event hooks do nothing, and the progress bar is only stored.
 */
package com.sysarex.plugin.Loader.impl.SQStrategy;

import com.sysarex.futurelib.backtester.SymbolInfo;
import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.files.NewFileHandler;
import com.sysarex.lib.loader.LoadCache;
import com.sysarex.lib.loader.LoaderProgress;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Loader.EAALoaderClass;
import com.sysarex.plugin.annotations.Category;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.Name;
import com.sysarex.plugin.annotations.ShortDesc;

import java.io.File;
import java.util.Iterator;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Category(name = "Loaders")
@Name(name = "SQ strategy loader")
@Author(name = "John Example")
@ShortDesc(text = "Loads SysaRex backtests")
@License(text = "Starter + Pro")
@PluginImplementation
public class SQStrategyLoader extends EAALoaderClass {

    public static final Logger Log = LoggerFactory.getLogger("SQStrategyLoader");

	@Override
	public String getProduct() {
		return "EAA";
	}

	@Override
	public String[] getFileExtensions() {
		return new String[] { "str", "sqa", "stp", "owf" };
	}

	@Override
	public SQResultsGroup load(String fileName, LoadCache cache) throws Exception {

        File f = new File(fileName);

        try {

            SQResultsGroup group = NewFileHandler.getInstance().loadResultFromFile(fileName);

            String ext = SQUtils.getExtension(f.getName());
            // The extension is lowercased, so "STR" also gets the conversion; the other three
            // extensions are returned as loaded.
            if(ext.toLowerCase().equals("str")) {

                SymbolsTable symbols = group.getSymbolsTable();
                // Only the orders under the "Portfolio" key are converted; other result keys keep
                // their raw prices.
                SQOrderList orders = group.getOrdersForResultKey("Portfolio");

                checkOrders(group, orders, symbols);
            }

            return group;

        } catch(Exception e) {
            Log.error("Failed to load SQStrategy report file: " + f.getName() + " Exc: ", e);
            // The caller receives only the message text; the full exception and stack trace go to
            // the log line above.
            throw new Exception("Failed to load SQStrategy report file: " + f.getName() + " - " + e.getMessage());

        }
	}

    // converts MAE/MFE from prices to distances from the open price in ticks
    private void checkOrders(SQResultsGroup group, SQOrderList orders, SymbolsTable symbolsTable) {

        for (Iterator iterator = orders.iterator(); iterator.hasNext();) {
            SQOrder order = (SQOrder) iterator.next();

            SymbolInfo symInfo = symbolsTable.getSymbolInfoFor(order.Symbol);
            // Type 1 subtracts the open price and other types subtract from it. For example, open
            // 100.0, MAE 99.5 and tick 0.25 give (99.5 - 100.0) / 0.25 = -2 ticks when Type is 1,
            // and +2 ticks otherwise.
            if(order.Type == 1) {
                order.MAE = (order.MAE - order.OpenPrice)/symInfo.tickSize;
                order.MFE = (order.MFE - order.OpenPrice)/symInfo.tickSize;
            }
            else {
                order.MAE = (order.OpenPrice - order.MAE)/symInfo.tickSize;
                order.MFE = (order.OpenPrice - order.MFE)/symInfo.tickSize;
            }
        }
    }

    @Override
    public void manageMenuToolbar(JMenuBar menuBar, JToolBar toolBar) {

    }

    public void changeEvent(String callID, Object param) {

    }

    public String registerForChangeEvents() {
        return null;
    }

    @Override
    public int getPreferredPosition() {
        return 0;
    }

    /**
     * Set by the host through setProgressBar; it stays null until then.
     */
    private LoaderProgress progressBar = null;

    @Override
    public void setProgressBar(LoaderProgress progressBar) {
        this.progressBar = progressBar;
    }
}
