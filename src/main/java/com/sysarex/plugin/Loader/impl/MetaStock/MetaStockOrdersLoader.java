/*
 * Reads a MetaStock report and parses it into orders under the single symbol "MetaStock", which it
 * also adds to the inherited symbol list that MetaStockLoader reads afterwards. The file text is
 * taken from the load cache under "text" when present; otherwise it is read from disk and stored
 * there.
 */
package com.sysarex.plugin.Loader.impl.MetaStock;

import com.sysarex.lib.loader.LoadCache;
import com.sysarex.lib.loader.LoaderProgress;
import com.sysarex.lib.loader.MetaStockOrdersParser;
import com.sysarex.lib.loader.OrdersLoader;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetaStockOrdersLoader extends OrdersLoader {

 public static final Logger Log = LoggerFactory.getLogger("MetaStockOrdersLoader");

 public MetaStockOrdersLoader() {
 }

 public SQOrderList loadOrders(File file, LoaderProgress progressBar, LoadCache parserCache) throws Exception {

  if(progressBar != null) progressBar.printTask("Loading file.");

  String lines;
  // Reusing the cached text avoids reading the file again when the same cache is passed in.
  if(parserCache != null && parserCache.containsKey("text")) {
   lines = (String)parserCache.get("text");
  } else {
   lines = SQUtils.fileToString(file, progressBar);
   if(parserCache != null) parserCache.put("text", lines);
  }

  if(progressBar != null) {
   // The progress length is the number of characters in the text.
   progressBar.setTotalLength(lines.length());
  }

  String symbol = "MetaStock";
  this.symbols.add(symbol);

  MetaStockOrdersParser parser = new MetaStockOrdersParser();

  SQOrderList orders = parser.parseOrders(lines, symbol, progressBar);
  return orders;
 }
}
