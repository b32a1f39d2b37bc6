/*
 * Reads a delimited trade export into a numbered order list and collects the symbols it contains.
 * loadOrders takes the text from the cache or the file, then calls recognizeDelimiter,
 * parseAndSortOrders, recognizeDateFormat and parseOrder in that order. The inherited delimiter
 * and date parser fdtp are set by the earlier steps and read by the later ones, so that order is
 * required. Rows are processed in ascending order of their first-column number, not in file order.
 */
package com.sysarex.plugin.Loader.impl.NinjaTrader;

import com.sysarex.lib.loader.LoadCache;
import com.sysarex.lib.loader.LoaderProgress;
import com.sysarex.lib.loader.OrdersLoaderCsv;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NinjaTraderOrdersLoader extends OrdersLoaderCsv {

    public final static Logger Log = LoggerFactory.getLogger("NinjaTraderOrdersLoader");

    @Override
    public SQOrderList loadOrders(File file, LoaderProgress progress, LoadCache cache) throws Exception {

        SQOrderList orders = new SQOrderList();

        String fileTxt = "";

        if (progress != null)
            progress.printTask("Loading file.");

        if (cache != null && cache.containsKey("text")) {

            // The progress budget is two file lengths, one for the sorting pass and one for the
            // recognizing pass, since each adds its line lengths; the uncached branch reserves a
            // third length for reading the file.
            if (progress != null)
                progress.setTotalLength(file.length() * 2);

            fileTxt = (String) cache.get("text");
        } else {

            if (progress != null)
                progress.setTotalLength(file.length() * 3);

            fileTxt = SQUtils.fileToString(file, progress);

            if (cache != null)
                cache.put("text", fileTxt);
        }

        if (progress != null)
            progress.printTask("Sorting orders.");

        // Every later split uses this.delimiter, so it must be detected before any row is parsed.
        recognizeDelimiter(fileTxt);

        TreeMap<Integer, String> srtOrders = parseAndSortOrders(fileTxt, progress);

        // The date format must be set on fdtp here, because parseOrder calls fdtp.parse on each
        // row.
        recognizeDateFormat(srtOrders);

        int i = 1;

        if (progress != null)
            progress.printTask("Recognizing orders.");

        for (Map.Entry<Integer, String> entry : srtOrders.entrySet()) {

            if (progress != null)
                progress.increaseReadLength(entry.getValue().length());

            SQOrder order = parseOrder(entry.getValue());

            if (order != null) {
                // Numbers run 1, 2, 3… over kept orders in sorted order. As shown, parseOrder
                // never returns null; a bad row throws and aborts the whole load.
                order.Order = i++;
                orders.add(order);

                // add also symbols
                if (!this.symbols.contains(order.Symbol)) {
                    this.symbols.add(order.Symbol);
                }
            }
        }

        return orders;
    }

    protected void recognizeDateFormat(TreeMap<Integer, String> srtOrders) throws Exception {

        try {

            List<String> timeStringList = new ArrayList<String>();
            String line = "?";

            for (Map.Entry<Integer, String> entry : srtOrders.entrySet()) {

                try {

                    line = entry.getValue();

                    // A limit of -1 keeps trailing empty fields, so column indexes stay aligned
                    // even when the last columns are blank.
                    String[] lineSplit = line.split(this.delimiter, -1);

                    // add dates from line
                    timeStringList.add(lineSplit[8]); // entry
                    timeStringList.add(lineSplit[9]); // exit
                } catch (Exception e) {
                    // Any row with fewer than ten fields stops detection and reports that row.
                    throw new Exception("Incorrect trade definition!?\nLine: " + line, e);
                }
            }

            if (timeStringList.isEmpty()) {
                throw new Exception("No trades found.");
            }

            try {
                fdtp.recognizeDateFormat(timeStringList);
            } catch (Exception e) {
                // Only the first entry time is shown as a sample, even when a later value caused
                // the failure.
                throw new Exception(e.getMessage() + "\nSample: " + timeStringList.get(0), e);
            }

        } catch (Exception e) {
            // Every failure above is wrapped again, so the final message nests each reason.
            throw new Exception("Automatic detection of date format failed. Reason: " + e.getMessage(), e);
        }
    }

    protected SQOrder parseOrder(String line) throws Exception {

        try {

            SQOrder order = new SQOrder();

            String[] lineSplit = line.split(this.delimiter, -1);

            // Column 0 must be a whole number; anything else fails the row.
            order.Ticket = Long.parseLong(lineSplit[0]);

            order.Symbol = lineSplit[1];

            order.OriginalType = SQOrder.getOpenType(lineSplit[4]);
            order.Type = order.OriginalType;
            order.Size = SQUtils.parseOrderSize(lineSplit[5]);
            order.OpenPrice = SQUtils.parseDoubleStr(lineSplit[6]);
            order.ClosePrice = SQUtils.parseDoubleStr(lineSplit[7]);

            // time entry
            order.OpenTime = fdtp.parse(lineSplit[8]).getMilis();
            // time exit
            order.CloseTime = fdtp.parse(lineSplit[9]).getMilis();

            // profit in parentheses is a loss
            order.PL = SQUtils.parseDoubleStr(lineSplit[12]);
            // A value written as (12.50) is negated after parsing, so it is stored as a loss.
            if (lineSplit[12].startsWith("(") && lineSplit[12].endsWith(")"))
                order.PL *= -1;

            // stop and limit orders
            if (order.Type == 4 || order.Type == 6 || order.Type == 3 || order.Type == 5) {
                // For these four types, the placement time is taken to be the entry time.
                order.OpenStopLimitTime = order.OpenTime;
            }

            // Every loaded order gets the same close type.
            order.CloseType = 1;

            // This column is optional. A missing or bad value leaves the default and still keeps
            // the order. The export gives the commission as a positive number; it is a cost.
            try {
                order.CommSwap = -SQUtils.parseDoubleStr(lineSplit[14]);
            } catch (Exception e) {
                // failed - do nothing
                Log.debug("Failed to parse CommSwap - skipping. Reason: " + e.getMessage() + "\nLine: " + line, e);
            }

            try {
                // Column 18 must be a plain short integer: "12.0" or a value above 32767 leaves
                // the default and keeps the order.
                order.BarsInTrade = Short.valueOf(lineSplit[18]);
            } catch (Exception e) {
                // failed - do nothing
                Log.debug("Failed to parse BarsInTrade - skipping. Reason: " + e.getMessage() + "\nLine: " + line, e);
            }

            return order;

        } catch (Exception e) {
            Log.info("Failed to parse order. Reason: " + e.getMessage() + "\nLine: " + line, e);
            // The row is logged with its cause, but the rethrown exception carries only the
            // message.
            throw new Exception("Failed to parse order. Reason: " + e.getMessage() + "\nLine: " + line);
        }
    }

    protected TreeMap<Integer, String> parseAndSortOrders(String fileTxt, LoaderProgress progress) throws Exception {

        // [int (order number in file), order data]
        // this way we can resort orders by their number in file (if they were
        // messed up)
        TreeMap<Integer, String> srtOrders = new TreeMap<Integer, String>();

        String line = null;

        Scanner scanner = new Scanner(fileTxt);

        // eat first line
        if (scanner.hasNextLine()) {
            // The first line is the header and is skipped, even when it holds data.
            scanner.nextLine();
        }

        try {
            while (scanner.hasNextLine()) {

                line = scanner.nextLine();
                if (progress != null)
                    progress.increaseReadLength(line.length());

                if (line.trim().equals(""))
                    continue;// ignore empty lines

                // The key is the integer in column 0; a repeated number overwrites the earlier
                // row, so the last one wins. A non-numeric first column fails the load.
                srtOrders.put(Integer.parseInt(line.split(this.delimiter)[0]), line);
            }

            scanner.close();
        } catch (Exception e) {
            // The original cause is dropped; only the offending line is reported.
            throw new Exception("Failed to parse order. Line: " + line);
        }

        return srtOrders;
    }

}
