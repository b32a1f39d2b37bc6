/*
 * Reads a NinjaTrader trade export (delimited text with a header row) and turns each trade row
 * into an SQOrder in an SQOrderList. loadOrders gets the text from the cache or the file, and
 * recognizeDelimiter sets the inherited delimiter before any split. parseAndSortOrders keys rows
 * by their leading ticket number. recognizeDateFormat trains the inherited fdtp parser on the
 * entry and exit time columns, and only then can parseOrder map each row's columns. Distinct
 * symbols are gathered into the inherited symbols list.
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

    public static final Logger Log = LoggerFactory.getLogger("MyfxbookLoader");

    public SQOrderList loadOrders(File inputFile, LoaderProgress lotr, LoadCache cache) throws Exception {
        SQOrderList ordersList = new SQOrderList();

        if (lotr != null) {
            lotr.printTask("Loading file.");
        }
        String contents;
        // The text is cached under the key "text", so a second load of the same file skips the
        // disk read.
        if (cache != null && cache.containsKey("text")) {
            if (lotr != null) {
                // The progress total counts characters once per pass: the sort pass and the parse
                // pass each add line lengths, so twice the file length covers them.
                lotr.setTotalLength(inputFile.length() * 2);
            }
            contents = (String) cache.get("text");
        } else {
            if (lotr != null) {
                // The third multiple leaves room for the file read, which receives lotr.
                lotr.setTotalLength(inputFile.length() * 3);
            }
            contents = SQUtils.fileToString(inputFile, lotr);
            if (cache != null) {
                cache.put("text", contents);
            }
        }

        // read lines
        if (lotr != null) {
            lotr.printTask("Sorting orders.");
        }
        recognizeDelimiter(contents);
        TreeMap<Integer, String> lines = parseAndSortOrders(contents, lotr);

        // recognize format
        recognizeDateFormat(lines);

        // parse orders
        int orderid = 1;
        if (lotr != null) {
            lotr.printTask("Recognizing orders.");
        }
        // A TreeMap iterates in ascending ticket order, so tickets 7, 3, 5 get orderid values 2,
        // 3, 1 in sequence order regardless of row order in the file.
        for (Map.Entry<Integer, String> entry : lines.entrySet()) {
            if (lotr != null) {
                lotr.increaseReadLength(entry.getValue().length());
            }
            SQOrder order = parseOrder(entry.getValue());
            if (order == null) {
                continue;
            }

            order.Order = orderid++;
            ordersList.add(order);

            // Keeps each symbol once, in first-seen order.
            if (!symbols.contains(order.Symbol)) {
                symbols.add(order.Symbol);
            }

        }

        return ordersList;
    }

    protected void recognizeDateFormat(TreeMap<Integer, String> lines) throws Exception {
        try {
            List<String> datesStr = new ArrayList<String>();
            String orderLine = "?";
            String[] splitOrderLine;
            for (Map.Entry<Integer, String> entry : lines.entrySet()) {
                try {
                    orderLine = entry.getValue();
                    // The -1 limit keeps trailing empty fields; a row with fewer than ten fields
                    // fails here and reports that row.
                    splitOrderLine = orderLine.split(delimiter, -1);
                    // add only 2 fields of entry and exit times
                    datesStr.add(splitOrderLine[8]);
                    datesStr.add(splitOrderLine[9]);
                }
                catch (Exception e) {
                    throw new Exception("Incorrect trade definition!?\nLine: " + orderLine, e);
                }
            }

            // Only an empty map reaches this, i.e. the export held nothing after the header.
            if (datesStr.isEmpty())
                throw new Exception("No trades found.");

            try {
                fdtp.recognizeDateFormat(datesStr);
            }
            catch (Exception ex2) {
                // The first entry time is appended as a sample so the message shows what could not
                // be recognized.
                throw new Exception(ex2.getMessage() + "\nSample: " + datesStr.get(0), ex2);
            }
        }
        catch (Exception e) {
            // Every inner failure is wrapped again, so messages nest.
            throw new Exception("Automatic detection of date format failed. Reason: " + e.getMessage(), e);
        }
    }

    protected SQOrder parseOrder(String line) throws Exception {
        try {
            SQOrder order = new SQOrder();
            String[] tk = line.split(delimiter, -1);

            // "Trade number","Instrument","Account" ,
            // "Strategy","Market pos.","Qty","Entry price","Exit price","Entry time","Exit time",
            // "Entry name","Exit name","Profit","Cum. profit","Commission","MAE" ,
            // "MFE","ETD","Bars","AtoValue"
            // 1;EURUSD;FOREX.com Demo;;Long;0,1K;1,19706;1,19469;2/16/2018 2:00:00 AM;2/16/2018 11:00:00 AM;;;-2,698 USD;-2,698 USD ;0 USD;-5,853 USD ;
            // 0,987 USD;-4,037 USD;2;

            int i = 0;

            order.Ticket = Integer.parseInt(tk[i++]); // increment index
            order.Symbol = tk[i++];

            i += 2; // skip account and strategy

            order.OriginalType = SQOrder.getOpenType(tk[i++]);
            order.Type = order.OriginalType;

            // Size accepts a K suffix, as in the sample "0,1K".
            order.Size = SQUtils.parseDoubleValueWithK(tk[i++]);
            order.OpenPrice = SQUtils.parseDoubleStr(tk[i++]);
            order.ClosePrice = SQUtils.parseDoubleStr(tk[i++]);

            // Entry and exit time sit at indexes 8 and 9, the same columns used to detect the date
            // format.
            order.OpenTime = fdtp.parse(tk[i++]).getMilis();
            order.CloseTime = fdtp.parse(tk[i++]).getMilis();

            // Skips entry name and exit name at indexes 10 and 11, so profit is read from index
            // 12.
            i++;
            i++; // increment index

            order.PL = SQUtils.parseDoubleStr(tk[i++]);

            // pending stop/limit order types
            if (order.Type == 4 || order.Type == 6
                    || order.Type == 3 || order.Type == 5) {
                order.OpenStopLimitTime = order.OpenTime;
            }

            // A zero or negative profit counts as CloseType 2; only a strictly positive one gets
            // 3.
            if (order.PL > 0) {
                order.CloseType = 3;
            } else {
                order.CloseType = 2;
            }

            // Skips cumulative profit at index 13; commission at index 14 becomes CommSwap.
            i++;
            order.CommSwap = SQUtils.parseDoubleStr(tk[i++]);

            // Skips MAE, MFE and ETD, leaving the bar count at index 18, e.g. "2" gives 2.
            i += 3;

            order.BarsInTrade = Short.valueOf(tk[i++]);

            return order;
        } catch (Exception e) {
        	// The log keeps the stack trace, since the rethrown exception carries no cause.
        	Log.info("Failed to parse order. Reason: " + e.getMessage() + "\nLine: " + line, e);
            throw new Exception("Failed to parse order. Reason: " + e.getMessage() + "\nLine: " + line);
        }
    }

    protected TreeMap<Integer, String> parseAndSortOrders(String contents, LoaderProgress lotr) throws Exception {
        TreeMap<Integer, String> lines = new TreeMap<Integer, String>();

        Scanner scanner = null;
        String line = null;
        try {
            scanner = new Scanner(contents);

            // skip key
            if (scanner.hasNextLine())
                scanner.nextLine();

            // read lines and sort them by order number
            while (scanner.hasNextLine()) {
                line = scanner.nextLine();
                if (lotr != null) {
                    lotr.increaseReadLength(line.length());
                }
                if (line.trim().equals("")) {
                    continue;
                }
                // Only the first field is needed, so the default split without a limit is enough
                // here.
                String[] tk = line.split(delimiter);
                int i = 0;
                int ticket = Integer.parseInt(tk[i++]);
                // A repeated ticket number replaces the earlier row, so only the last row for that
                // ticket is loaded.
                lines.put(ticket, line);
            }

            scanner.close();
            scanner = null;
        } catch (Exception e) {
            // A non-numeric ticket in any data row aborts the whole load, naming that row.
            throw new Exception("Failed to parse order. Line: " + line);
        }

        return lines;
    }

}
