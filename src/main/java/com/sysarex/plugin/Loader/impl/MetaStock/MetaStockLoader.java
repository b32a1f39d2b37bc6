/*
 * Turns a MetaStock CSV report into a results group: load reads the orders through
 * MetaStockOrdersLoader, fills a symbols table, and adds one result per symbol with its own date
 * range. When the loader reports more than one symbol, a "Portfolio" result is also added, whose
 * dates span those of all the other symbols. finishLoad later fills in money PL for Portfolio
 * orders that only carry pips PL, then hands the group to the parent class.
 */
package com.sysarex.plugin.Loader.impl.MetaStock;

import com.sysarex.futurelib.backtester.SymbolInfo;
import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.computers.OrderPLComputer;
import com.sysarex.lib.loader.AdvancedLoadSettings;
import com.sysarex.lib.loader.LoadCache;
import com.sysarex.lib.loader.LoadException;
import com.sysarex.lib.loader.LoaderProgress;
import com.sysarex.lib.loader.OrdersLoader;
import com.sysarex.lib.results.SQOrder;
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

@Author(name = "Sample Author")
@Name(name = "MetaStock loader")
@Category(name = "Loaders")
@License(text = "Starter + Pro")
@ShortDesc(text = "Loads MetaStock reports")
@PluginImplementation
public class MetaStockLoader extends EAALoaderClass {

 public static final Logger Log = LoggerFactory.getLogger("MetaStockLoader");

 public MetaStockLoader(){
 }

 public void init(){
  super.init();
  // Set after super.init() so this loader's choice to add commission and swap to PL applies on top
  // of the parent's setup.
  this.advancedLoadSettings.setAddCommSwapToPL(true);
 }

 public String[] getFileExtensions() {
  return new String[]{"csv"};
 }



 public SQResultsGroup load(String fileName, LoadCache parserCache) throws Exception {


  File file = new File(fileName);

  SQResultsGroup SQResultsGroup = new SQResultsGroup();

  SQResultsGroup.set("SourceType", "MetaStock");
  SQResultsGroup.set("StrategyName", SQUtils.stripExtension(file.getName()));

  OrdersLoader loader = new MetaStockOrdersLoader();


  // progressBar stays null unless setProgressBar was called, and the orders loader checks for null
  // before reporting progress.
  SQOrderList orders = loader.loadOrders(file, this.progressBar, parserCache);
  // An empty order list aborts the load, so every later step can rely on at least one order.
  if(orders.isEmpty()){
   throw new Exception("No orders found!");
  }

  ArrayList symbols = loader.getSymbols();

  // "Portfolio" is appended last, so its pass through the loop runs after every real symbol has
  // widened the portfolio date range.
  if (symbols.size() > 1) {
   symbols.add("Portfolio");
  }

  SymbolsTable symbolsTable = new SymbolsTable();

  SQResultsGroup.setSymbolsTable(symbolsTable);

  SQResultsGroup.setBalanceOrders(orders.getBalanceOrders());

  // -1 means "not set yet"; the loop keeps the earliest open time and the latest close time across
  // symbols.
  long portfolioBasedOnDateFrom = -1L;
  long portfolioBasedOnDateTo = -1L;



  for (int i = 0; i < symbols.size(); ++i) {
   String symbol = (String)symbols.get(i);
   SQOrderList symbolOrders = orders.filterBySymbol(symbol, false);

   symbolsTable.addToSymbolInfo(symbol, symbolsTable.recognizeSymbolInfo(symbol, symbolOrders));

   SQSettings settings = new SQSettings();
   settings.set("Symbol", symbol);
   settings.set("Timeframe", "unknown");



   if(symbol.equals("Portfolio")) {
    settings.set("DateFrom", new SQTime(portfolioBasedOnDateFrom));
    settings.set("DateTo", new SQTime(portfolioBasedOnDateTo));
   }
   else{
    // A symbol's range runs from the open time of the first order in its filtered list to the
    // close time of the last one.
    settings.set("DateFrom", new SQTime(symbolOrders.get(0).OpenTime));
    settings.set("DateTo", new SQTime(symbolOrders.get(symbolOrders.size()-1).CloseTime));

    // Example: if symbol A first opens at 500 and symbol B at 300, the portfolio range starts at
    // 300.
    if(portfolioBasedOnDateFrom == -1 || portfolioBasedOnDateFrom > symbolOrders.get(0).OpenTime)
     portfolioBasedOnDateFrom = symbolOrders.get(0).OpenTime;

    if(portfolioBasedOnDateTo == -1 || portfolioBasedOnDateTo < symbolOrders.get(symbolOrders.size()-1).CloseTime)
     portfolioBasedOnDateTo = symbolOrders.get(symbolOrders.size()-1).CloseTime;
   }

   // Every result, Portfolio included, gets the same fixed initial deposit.
   settings.set("InitialDeposit", 10000.0D);

   SQResult SQResult = new SQResult();
   SQResult.setSettings(settings);
   SQResult.setOrders(symbolOrders);
   SQResultsGroup.addResult(symbol, SQResult);
  }

  return SQResultsGroup;
 }

 public String getProduct(){ return "EAA"; }
 public int getPreferredPosition(){ return 0; }
 public String registerForChangeEvents(){ return null; }
 public void manageMenuToolbar(JMenuBar menuBar, JToolBar toolBar) {
 }
 public void changeEvent(String eventName, Object value){ }

 private LoaderProgress progressBar = null;
 @Override
 public void setProgressBar(LoaderProgress loaderProgress) {
  progressBar = loaderProgress;
 }

 @Override
 public SQResultsGroup finishLoad(SQResultsGroup loadedOrders, AdvancedLoadSettings adSettings) throws LoadException {

  // orders without money PL: convert PipsPL to ticks and compute PL in money from it
  SymbolsTable st = loadedOrders.getSymbolsTable();

  // Only the Portfolio result's orders are fixed here, and each one is looked up in the symbols
  // table by its own symbol.
  for(SQOrder o : loadedOrders.getOrdersForResultKey("Portfolio")){
   SymbolInfo symIn = st.getSymbolInfoFor(o.Symbol);

   // Orders that already have money PL, or that have no pips PL at all, are left unchanged.
   if(o.PL == 0)
    if(o.PipsPL != 0) {
     // PipsPL is rescaled into ticks before the money PL is computed; for example, 0.5 with a tick
     // size of 0.25 becomes 2.
     o.PipsPL = o.PipsPL / symIn.tickSize;
     o.PL = OrderPLComputer.computeOrderPLInMoney(o, symIn.tickSize, symIn.pointValue);
    }
  }

  // The parent class finishes processing the group after the money PL has been filled in.
  return super.finishLoad(loadedOrders, adSettings);
 }

}
