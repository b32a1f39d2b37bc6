/*
 * Turns a Tradestation XML backtest report into a results group holding one symbol's settings and
 * orders. load parses the file, or reuses a document cached under "xml_document". It reads
 * settings from SystemInfo/SysInfo, then pairs consecutive Trades rows into orders: one row opens
 * an order and the next closes it. The symbol from the settings labels every order and the result
 * entry, and the first and last orders set the date range before statistics are computed.
 */
package com.sysarex.plugin.Loader.impl.Tradestation;

import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.loader.LoadCache;
import com.sysarex.lib.loader.LoaderProgress;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.settings.SQSettings;
import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.utils.SQUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads backtest XML reports from Tradestation
 */
public class TradestationXmlReportLoader
{

  public static final Logger Log = LoggerFactory.getLogger("TradestationXmlReportLoader");

  /**
   * Progress and cache may both be null. Parse errors propagate, and the method throws when no
   * complete order pair is found.
   */
  public SQResultsGroup load(File file, LoaderProgress loadingprogress, LoadCache loadcache) throws Exception
  {
    SQResultsGroup results = new SQResultsGroup();
    results.set("SourceType", "Tradestation");
    results.set("StrategyName", SQUtils.stripExtension(file.getName()));

    if (loadingprogress != null) loadingprogress.printTask("Loading file.");

    Document jdomdoc = null;

    // The cache key is fixed, so whatever document the cache already holds is used, whichever file
    // is passed.
    if (loadcache != null && loadcache.containsKey("xml_document")) {
      jdomdoc = (Document) loadcache.get("xml_document");
    } else {
      // not in cache
      BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));

      SAXBuilder sxbuilder = new SAXBuilder();
      // These features turn off external entity expansion and external DTD loading, so parsing
      // reads only the given file.
      sxbuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      sxbuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      sxbuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      try {
        jdomdoc = sxbuilder.build(bis);
      } finally {
        // Closing in finally releases the file even when build throws.
        bis.close();
      }

      if (loadcache != null) {
        loadcache.put("xml_document", jdomdoc);
      }
    }

    SQResult data = new SQResult();


    if (loadingprogress != null) loadingprogress.printTask("Recognizing settings.");
    SQSettings settings = loadXMLSettings(jdomdoc);
    data.setSettings(settings);

    // "?" applies only when the settings lack a Symbol key.
    String symbol = settings.getString("Symbol", "?");

    if (loadingprogress != null) loadingprogress.printTask("Recognizing orders.");
    SQOrderList orders = loadXMLOrders(jdomdoc, symbol, loadingprogress);
    // Only completed entry/exit pairs are added, so a report with a single trade row also ends
    // here.
    if (orders.isEmpty()) throw new Exception("No orders found!");

    SymbolsTable symbolsTable = new SymbolsTable();
    results.setSymbolsTable(symbolsTable);

    symbolsTable.addToSymbolInfo(symbol, symbolsTable.recognizeSymbolInfo(symbol, orders, "Tradestation"));


    data.setOrders(orders);
    results.addResult(symbol, data);

    // add time info
    settings.set("DateFrom", new SQTime(((SQOrder) orders.get(0)).OpenTime));
    settings.set("DateTo", new SQTime(((SQOrder) orders.get(orders.size() - 1)).CloseTime));

    results.computeResultsStats();
    return results;
  }

  /*
   * Read Xml Settings
   */
  private SQSettings loadXMLSettings(Document jdomdoc)
  {
    SQSettings result = new SQSettings();

    // JDOM's getChild returns null for a missing element, so a report without SystemInfo or
    // SysInfo fails with a NullPointerException here.
    Element etable = jdomdoc.getRootElement().getChild("SystemInfo").getChild("SysInfo");

    parseParameters(result, etable);

    String symbol = etable.getChildText("Symbol");
    result.set("Symbol", symbol);
    result.set("Timeframe", "unknown");
    // A missing or non-numeric InitialCapital throws here.
    result.set("InitialDeposit", Double.valueOf(etable.getChildText("InitialCapital")));

    return result;
  }

  /**
   * Parse parameters XML tag
   *
   * @param settings settings
   * @param parent parent element
   */
  private static void parseParameters(SQSettings settings, Element parent)
  {
    // Every child tag is stored under its own name with its text, so InitialCapital also stays as
    // a string, while Symbol is overwritten afterwards.
    for (Element e : (List<Element>) parent.getChildren()) {

      String name = e.getName();
      String value = e.getValue();

      if (value != null)
        settings.set(name, value);
    }
  }

  /*
   * Read Xml Orders
   */
  private SQOrderList loadXMLOrders(Document jdomdoc, String Symbol, LoaderProgress loadingprogress)
  {
    Element etable = jdomdoc.getRootElement().getChild("Trades");

    SQOrderList orders = new SQOrderList();

    List rows = etable.getChildren();
    SQOrder item = null;
    int ticket = 1;
    int order = 1;

    // Progress is counted in rows, one step per row.
    if (loadingprogress != null) loadingprogress.setTotalLength(rows.size());
    for (int i = 0; i < rows.size(); i++) {
      if (loadingprogress != null) loadingprogress.increaseReadLength(1);

      Element e = (Element) rows.get(i);
      // A null item means the next row is an entry. The exit row's Type is never read.
      if (item == null) {
        // opens order
        item = new SQOrder();
        // Tickets are assigned at entry and Order numbers at exit, so they match. For example,
        // four rows give tickets 1 and 2 with Order 1 and 2.
        item.Ticket = ticket++;
        item.Symbol = Symbol;
        item.Type = parseType((e.getChild("Type").getValue()));
        item.OpenTime = parseXmlTime(e);
        item.OpenPrice = Double.parseDouble((e.getChild("Price").getValue()));
        item.Size = Integer.parseInt((e.getChild("Quantity").getValue()));

      } else {
        // closes order
        item.CloseTime = parseXmlTime(e);
        item.ClosePrice = Double.parseDouble((e.getChild("Price").getValue()));
        item.CloseType = 1;
        item.PL = computeOrderPL(item);
        item.Order = order++;
        orders.add(item);

        item = null;
      }
    }

    return orders;
  }

  /**
   * Computes final P/L for this order
   */
  private double computeOrderPL(SQOrder order)
  {
    double pl_points = 0;
    // Example: a buy opened at 10.5 and closed at 11.0 with Size 2 gives 0.5 * 2 * 100 = 100.0.
    // Type 0 yields 0.
    if (order.Type == 1) pl_points = order.ClosePrice - order.OpenPrice;
    else if (order.Type == 2) pl_points = order.OpenPrice - order.ClosePrice;

    double pl_internal = pl_points * order.Size * 100;

    return SQUtils.round(pl_internal, 2);
  }

  private byte parseType(String type)
  {
    // "buy" is tested first, so text containing both words counts as a buy. Text with neither word
    // gives 0.
    if (type.toLowerCase().contains("buy")) return 1;
    else if (type.toLowerCase().contains("sell")) return 2;
    else return 0;
  }

  /*
   * @returns date-time value of the trade's Date element
   */
  private int parseXmlTime(Element e)
  {

    // Each date part is parsed as an integer. A missing child throws a NullPointerException and
    // non-numeric text throws a NumberFormatException.
    int year = 0, month = 0, day = 0;

    Element date = e.getChild("Date");
    year = Integer.parseInt(date.getChild("Year").getValue());
    month = Integer.parseInt(date.getChild("Month").getValue());
    day = Integer.parseInt(date.getChild("Day").getValue());
    int hour = Integer.parseInt(date.getChild("Hour").getValue());
    int min = Integer.parseInt(date.getChild("Minute").getValue());
    int sec = Integer.parseInt(date.getChild("Second").getValue());
    SQTime t = new SQTime(year, month, day, hour, min, sec);
    return t.getDateTime();
  }

}
