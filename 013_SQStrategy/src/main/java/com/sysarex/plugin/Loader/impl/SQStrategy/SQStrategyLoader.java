/*
 * Loads backtest result files through the shared file handler and returns them as a results group.
 * For files with the "str" extension, it first rewrites the MAE and MFE of every "Portfolio" order
 * from price levels into tick counts scaled by order size. Any failure is logged with the file
 * name and rethrown. The remaining methods are plugin hooks that return fixed values.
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

@Author( name = "Alex Example" )
@Name(name = "SQ strategy loader")
@Category(name = "Loaders")
@License(text = "Starter + Pro")
@ShortDesc(text = "Loads SysaRex backtests")
@PluginImplementation
public class SQStrategyLoader extends EAALoaderClass
{
	public static final Logger Log = LoggerFactory.getLogger("SQStrategyLoader");
	
	@Override
	public String[] getFileExtensions() {
		// Extensions are given lowercase and without the dot.
		return new String[] {"str", "sqa", "stp", "owf"};
	}

	@Override
	public SQResultsGroup load(String path, LoadCache cache) throws Exception
	{
		File file = new File(path);
		
		try
		{
			SQResultsGroup retval = NewFileHandler.getInstance().loadResultFromFile(path);
			
			// The extension check ignores case, so "STR" also qualifies; the other three
			// extensions are returned exactly as loaded.
			if( SQUtils.getExtension(file.getName()).toLowerCase().equals("str") )
			{
				SymbolsTable st = retval.getSymbolsTable(); 
				// Only orders stored under the "Portfolio" result key are converted.
				SQOrderList orders = retval.getOrdersForResultKey("Portfolio");
				checkOrders(retval, orders, st);
			}
			
			return retval;
		}
		catch (Exception e)
		{
			Log.error("Failed to load SQStrategy report file: " + file.getName() + " Exc: ",e);
			// The new exception carries only the file name and the original message, so the full
			// stack trace is kept only in the log entry above.
			throw new Exception("Failed to load SQStrategy report file: " + file.getName() + " - " + e.getMessage());
		}
	}
	
	// Converts MAE/MFE prices into tick-based values scaled by order size
	private void checkOrders( SQResultsGroup results, SQOrderList orders, SymbolsTable st )
	{
		Iterator<SQOrder> iter = orders.iterator();
		while (iter.hasNext())
		{
			SQOrder row = iter.next();
			// The tick size comes from the symbol table, looked up separately for each order.
			SymbolInfo si = st.getSymbolInfoFor(row.Symbol);

			// Example for Type 1: OpenPrice 1.1000, MAE 1.0950, tickSize 0.0001 and Size 2 give
			// (-0.0050 / 0.0001) * 2 = -100, and intValue truncates toward zero.
			if (row.Type == 1)
			{
				row.MAE = (Double.valueOf((row.MAE - row.OpenPrice) / si.tickSize * row.Size)).intValue();
				row.MFE = (Double.valueOf((row.MFE - row.OpenPrice) / si.tickSize * row.Size)).intValue();
			}
			else
			{
				// The subtraction is reversed for every Type other than 1, so these orders get the
				// opposite sign for the same distance.
				row.MAE = (Double.valueOf((row.OpenPrice - row.MAE) / si.tickSize * row.Size)).intValue();
				row.MFE = (Double.valueOf((row.OpenPrice - row.MFE) / si.tickSize * row.Size)).intValue();
			}
		}		
	}
	
	public void changeEvent(String command, Object obj)
	{
		return;
	}

	public String registerForChangeEvents()
	{
		return null;
	}
	
    public String getProduct()
    {
	    return "EAA";
    }
	
	public int getPreferredPosition() {
		return 0;
	}

	public void manageMenuToolbar(JMenuBar menu, JToolBar toolBar)
	{
	}

	private LoaderProgress progressBar = null;

	@Override
	public void setProgressBar(LoaderProgress progress)
	{
		// Keeps the progress object supplied by the host.
		this.progressBar = progress;
	}
}
