/*
 * Shared state of the two report readers: loadOrders fills symbols while returning the orders, and
 * the caller then reads symbols and initialDeposit from the same instance.
 */
package com.sysarex.plugin.Loader.impl.CTrade;

import com.sysarex.lib.loader.LoadCache;
import com.sysarex.lib.loader.LoaderProgress;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.time.DateTimeParser;

import java.io.File;
import java.util.ArrayList;

public abstract class CTradeOrdersLoader {

	public ArrayList<String> symbols = new ArrayList<String>();
	public double initialDeposit = 10000;
	public boolean limitedTotalOrders = false;
	
	protected DateTimeParser fdtp;
	
	public abstract SQOrderList loadOrders(File file, LoaderProgress progressBar, LoadCache cache) throws Exception;
}
