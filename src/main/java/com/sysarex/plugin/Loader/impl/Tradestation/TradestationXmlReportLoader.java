/*
 * Turns a TradeStation XML strategy report into a results group with a single result for the
 * symbol named in the report. The document comes from the load cache or is parsed with external
 * entities and DTD loading switched off. loadXMLSettings then reads SystemInfo/SysInfo, and
 * loadXMLOrders pairs consecutive Trades children into closed orders priced with the commission,
 * slippage and point value from those settings. DateFrom and DateTo are written into the settings
 * from the first and last order just before statistics are computed.
 */
package com.sysarex.plugin.Loader.impl.Tradestation;

import com.sysarex.futurelib.backtester.SymbolInfo;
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

public class TradestationXmlReportLoader {

    public static final Logger Log = LoggerFactory.getLogger("TradestationXmlReportLoader");

    public SQResultsGroup load(File file, LoaderProgress loaderProgress, LoadCache cache) throws Exception {

        SQResultsGroup results = new SQResultsGroup();
        results.set("SourceType", "TradeStation XML report");
        results.set("StrategyName", SQUtils.stripExtension(file.getName()));

        if (loaderProgress != null)
            loaderProgress.printTask("Loading file.");


        BufferedInputStream in = null;
        Document xmldoc = null;
        // The parsed document is shared through the load cache under this key, so a later load
        // with the same cache skips parsing.
        if (cache != null && cache.containsKey("xml_document")) {
            xmldoc = (Document) cache.get("xml_document");

        } else {
            in = new BufferedInputStream(new FileInputStream(file));
            try {
                SAXBuilder builder = new SAXBuilder();
                // do not resolve external entities or DTDs
                builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                xmldoc = builder.build(in);
            } finally {
                in.close();
            }
            if (cache != null)
                cache.put("xml_document", xmldoc);

        }


        SQResult rs0 = new SQResult();

        //load settings
        if (loaderProgress != null)
            loaderProgress.printTask("Recognizing settings.");

        SQSettings settings = loadXMLSettings(xmldoc);
        rs0.setSettings(settings);
        String symbol = settings.getString("Symbol", "?");

        //load orders
        if (loaderProgress != null)
            loaderProgress.printTask("Recognizing orders.");

        // The settings are passed in because commission, slippage and point value for each order
        // are read from them.
        SQOrderList orders = loadXMLOrders(xmldoc, symbol, loaderProgress, settings);
        if (orders.isEmpty())
            throw new Exception("No orders found!");

        SymbolsTable symbolsTable = new SymbolsTable();
        results.setSymbolsTable(symbolsTable);

        SymbolInfo symbolInfo = symbolsTable.recognizeSymbolInfo(symbol, orders, "Tradestation");
        symbolsTable.addToSymbolInfo(symbol, symbolInfo);

        rs0.setOrders(orders);
        results.addResult(symbol, rs0);

        // The dates come from the first order's open and the last order's close, which assumes the
        // Trades children are in time order.
        settings.set("DateFrom", new SQTime(orders.get(0).OpenTime));
        settings.set("DateTo", new SQTime(orders.get(orders.size() - 1).CloseTime));

        results.computeResultsStats();

        return results;

    }

    /**
     * Copies every child of SystemInfo/SysInfo into the settings by element name, then sets Symbol
     * from its own child text and adds Timeframe and InitialDeposit. A missing SystemInfo or
     * SysInfo element makes getChild return null, and the next call throws.
     */
    private SQSettings loadXMLSettings(Document xmldoc) {

        SQSettings settings = new SQSettings();

        Element rootElm = xmldoc.getRootElement();
        Element sysInfoElm = rootElm.getChild("SystemInfo").getChild("SysInfo");

        parseParameters(settings, sysInfoElm);

        String symbol_str = sysInfoElm.getChildText("Symbol");
        settings.set("Symbol", symbol_str);
        
        settings.set("Timeframe", "unknown");

        String deposit_str = sysInfoElm.getChildText("InitialCapital");
        // Double.valueOf throws on a missing or non-numeric InitialCapital, which ends the whole
        // load.
        Double deposit = Double.valueOf(deposit_str);
        settings.set("InitialDeposit", deposit);

        return settings;
    }

    /**
     * Stores each direct child's getValue text, which joins the text of all its descendants, under
     * the child's element name; a repeated name is set once per occurrence, in document order.
     */
    private static void parseParameters(SQSettings sqsettings, Element elm) {

        List<Element> parElms = elm.getChildren();
        for (Element cparElm : parElms) {

            String key = cparElm.getName();

            String val = cparElm.getValue();

            if (val != null) {
                sqsettings.set(key, val);
            }
        }
    }

    private SQOrderList loadXMLOrders(Document xmldoc, String symbol, LoaderProgress loaderProgress, SQSettings settings) throws Exception {

        Element rootElm = xmldoc.getRootElement();
        Element tradesElm = rootElm.getChild("Trades");

        SQOrderList orders = new SQOrderList();

        List trelms = tradesElm.getChildren();

        int nextid = 1;
        int ordid = 1;

        SQOrder norder = null;

        if (loaderProgress != null)
            loaderProgress.setTotalLength(trelms.size());

        // Commission and slippage are summed into one cost per order, each skipped silently if it
        // cannot be parsed, and a positive total is stored as negative; 5 and 2.5 give -7.5 on
        // every order.
        double comm = 0;
        if (settings.contains("Commission")) {
            try {
                comm += SQUtils.parseDoubleStr(settings.getString("Commission"));
            } catch (Exception ex) {
            }
        }
        if (settings.contains("Slippage")) {
            try {
                comm += SQUtils.parseDoubleStr(settings.getString("Slippage"));
            } catch (Exception ex) {
            }
        }
        if(comm > 0){
            comm *= -1; //convert to negative
        }

        //load point value
        double pointVal = 100;
        // Without a parsable PointValue setting, P/L is computed with a point value of 100.
        if (settings.contains("PointValue")) {
            try {
                pointVal = SQUtils.parseDoubleStr(settings.getString("PointValue"));
            } catch (Exception ex) {
            }
        }

        // Trade elements are read in pairs. The first of a pair opens an order with type, time,
        // price and size, and the next sets close time and price and adds the finished order. A
        // trailing unpaired element opens an order that is never added.
        for (int i = 0; i < trelms.size(); i++) {

            if (loaderProgress != null)
                loaderProgress.increaseReadLength(1);

            Element trelm = (Element) trelms.get(i);

            if (norder == null) {
                norder = new SQOrder();
                // Ticket numbers opened orders and Order numbers closed ones, both starting at 1,
                // so for every added order the two match.
                norder.Ticket = nextid++;

                norder.Symbol = symbol;
                String type_str = trelm.getChild("Type").getValue();
                norder.Type = parseType(type_str);

                norder.OpenTime = parseXmlTime(trelm);
                String price_str = trelm.getChild("Price").getValue();
                norder.OpenPrice = SQUtils.parseDoubleStr(price_str);

                String qty_str = trelm.getChild("Quantity").getValue();
                norder.Size = SQUtils.parseOrderSize(qty_str);

                norder.CommSwap = comm;

            } else {
                norder.CloseTime = parseXmlTime(trelm);
                String price_str = trelm.getChild("Price").getValue();
                norder.ClosePrice = SQUtils.parseDoubleStr(price_str);
                norder.CloseType = 1;

                norder.PL = computeOrderPL(norder, pointVal);
                norder.Order = ordid++;

                orders.add(norder);

                norder = null;
            }
        }

        return orders;
    }

    /**
     * P/L is the price move in the trade's favour times size times point value, rounded to two
     * decimals. A buy from 100 to 101.5 with size 2 and point value 50 gives 1.5 * 2 * 50 = 150,
     * while an unknown type 0 gives 0.
     */
    private double computeOrderPL(SQOrder norder, double pointVal) {

        double dif = 0;
        if (norder.Type == 1) {
            dif = norder.ClosePrice - norder.OpenPrice;

        } else if (norder.Type == 2) {
            dif = norder.OpenPrice - norder.ClosePrice;

        }
        double pl = SQUtils.round(dif * norder.Size * pointVal, 2);

        return pl;
    }

    /**
     * Matching ignores case and checks buy before sell, so text containing both gives 1 and text
     * with neither gives 0.
     */
    private byte parseType(String type_str) {
        if (type_str.toLowerCase().contains("buy")) {
            return 1;
        } else if (type_str.toLowerCase().contains("sell")) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Builds the time from the six numeric children of the trade's Date element; a missing or
     * non-integer part throws and stops the load.
     */
    private long parseXmlTime(Element trelm) {

        Element dateElm = trelm.getChild("Date");

        int year = Integer.parseInt(dateElm.getChild("Year").getValue());
        int month = Integer.parseInt(dateElm.getChild("Month").getValue());
        int day = Integer.parseInt(dateElm.getChild("Day").getValue());

        int hour = Integer.parseInt(dateElm.getChild("Hour").getValue());
        int minute = Integer.parseInt(dateElm.getChild("Minute").getValue());
        int second = Integer.parseInt(dateElm.getChild("Second").getValue());

        SQTime time = new SQTime(year, month, day, hour, minute, second);

        return time.getMilis();
    }

}
