/*
 * Turns a space-separated order report into a sorted list of closed orders for one given symbol.
 * parseOrders first runs recognizeDateFormat over the whole text, which collects the date token of
 * every "Executed" line and hands them to the shared DateTimeParser. Only after that does the
 * second pass, _parseOrders, parse dates: consecutive "Executed" lines are paired, the first
 * opening an order and the next closing it. Profit is taken from price difference times size, or
 * as a bare price difference when a "Pts" marker follows the open price. The result is sorted by
 * open time and numbered from 1.
 */
package com.sysarex.lib.loader;

import com.sysarex.lib.comparators.OrderComparatorByOpenTime;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.time.DateTimeParser;
import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.utils.SQUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetaStockOrdersParser
{

    public static final Logger Log = LoggerFactory.getLogger(MetaStockOrdersParser.class);
    public SQTime dateFrom = null;
    public SQTime dateTo = null;
    /**
     * Shared by both passes; the detection pass gives it every date sample before the parsing pass
     * calls parse on any of them.
     */
    private DateTimeParser fdtp = new DateTimeParser();

    public MetaStockOrdersParser()
    {
    }

    /**
     * Throws when no "Executed" line exists or the date format cannot be detected; progressBar may
     * be null, in which case no progress is reported.
     */
    public SQOrderList parseOrders(
                                   String content,
                                   String symbol,
                                   LoaderProgress progressBar)
        throws Exception
    {
        recognizeDateFormat(content);

        if (progressBar != null)
        {
            progressBar.printTask("Recognizing orders.");
        }

        return _parseOrders(content, symbol, progressBar);
    }

    /**
     * Keeps at most one open order between lines; a final opening line with no closing line after
     * it is never added to the list.
     */
    private SQOrderList _parseOrders(
                                     String text,
                                     String symbol,
                                     LoaderProgress progressBar) throws Exception
    {
        SQOrderList orderList = new SQOrderList();
        SQOrder order = null;
        String line = "?";
        Scanner scanner = new Scanner(text);

        int i = 0;
        // Once any opening line carries "Pts", the flag stays set for the rest of the text, so
        // every later order is also scored in points.
        boolean pointsOnlyTest = false;

        while (scanner.hasNextLine())
        {
            line = scanner.nextLine();

            if (progressBar != null)
            {
                progressBar.increaseReadLength(line.length());
            }

            // The -1 limit keeps trailing empty tokens, and repeated spaces yield empty tokens
            // too, so "a b  c" gives ["a","b","","c"] and shifts later indexes.
            String[] data = line.split(" ", -1);

            // At least 8 fields are needed so indexes 1, 3, 4, 5 and 7 exist; shorter lines and
            // lines whose fourth field is not "Executed" are skipped silently.
            if (data.length >= 8)
            {
                if (data[3].equalsIgnoreCase("Executed"))
                {
                    if (order == null)
                    {
                        order = new SQOrder();
                        order.Symbol = symbol;
                        order.OpenTime = fdtp.parse(data[1]).getMilis();
                        order.OriginalType = SQOrder.getOpenType(data[4]);
                        order.Type = order.OriginalType;
                        // extra tokens may precede the size; use the first one that parses
                        for (i = 0; i < 10 && 7 + i < data.length; i++)
                        {
                            try
                            {
                                // Tries data[5+i] as the size and reads the price from data[7+i],
                                // keeping a fixed two-field gap; with size at index 6 (i = 1) the
                                // price comes from data[8].
                                order.Size = SQUtils.parseOrderSize(data[5 + i]);
                                break;
                            }
                            catch (Exception e)
                            {
                                continue;
                            }
                        }

                        // The loop left without a break, either after 10 tries or because no field
                        // remained for a price, so the line cannot be read.
                        if (i >= 10 || 7 + i >= data.length)
                        {
                            throw new Exception("Incorrect trade definition!?\nLine: " + line);
                        }
                        order.OpenPrice = SQUtils.parseDoubleStr(data[7 + i]);
                        // A "Pts" token right after the open price switches scoring to points.
                        if (!pointsOnlyTest && data.length > 8 + i && data[8 + i].trim().equalsIgnoreCase("Pts"))
                        {
                            pointsOnlyTest = true;
                        }
                    }
                    else
                    {
                        // The closing line also supplies a size, which overwrites the size read
                        // from the opening line.
                        order.CloseTime = fdtp.parse(data[1]).getMilis();
                        for (i = 0; i < 10 && 7 + i < data.length; i++)
                        {
                            try
                            {
                                order.Size = SQUtils.parseOrderSize(data[5 + i]);
                                break;
                            }
                            catch (Exception e)
                            {
                                continue;
                            }
                        }
                        if (i >= 10 || 7 + i >= data.length)
                        {
                            throw new Exception("Incorrect trade definition!?\nLine: " + line);
                        }
                        order.ClosePrice = SQUtils.parseDoubleStr(data[7 + i]);

                        // In points mode PL is zeroed and PipsPL holds the signed move, e.g. long
                        // 100 to 103 gives 3, short gives -3.
                        if (pointsOnlyTest)
                        {
                            if (order.isLong())
                            {
                                order.PipsPL = order.ClosePrice - order.OpenPrice;
                            }
                            else
                            {
                                order.PipsPL = order.OpenPrice - order.ClosePrice;
                            }
                            order.PL = 0;
                        }
                        else
                        {
                            // Money mode multiplies the move by size: long 100 to 103 with size 2
                            // gives PL 6, short gives -6.
                            if (order.isLong())
                            {
                                order.PL = (order.ClosePrice - order.OpenPrice) * order.Size;
                            }
                            else
                            {
                                order.PL = (order.OpenPrice - order.ClosePrice) * order.Size;
                            }
                        }

                        // Only a positive PL gets 3; zero PL gets 2, which includes every
                        // points-mode order because its PL is set to 0.
                        if (order.PL > 0)
                        {
                            order.CloseType = 3;
                        }
                        else
                        {
                            order.CloseType = 2;
                        }

                        orderList.add(order);
                        // Cleared so the next "Executed" line starts a new order.
                        order = null;
                    }

                    Log.debug("Line: " + line);
                }
            }
        }

        // Numbering happens after sorting, so Order and Ticket both equal the 1-based position in
        // open-time order.
        Collections.sort(orderList, new OrderComparatorByOpenTime());

        int records = 1;
        for (SQOrder o : orderList)
        {
            o.Order = records++;
            o.Ticket = o.Order;
        }

        scanner.close();
        return orderList;
    }

    /**
     * Uses the same field-count and "Executed" filter as the parsing pass so it sees exactly the
     * dates that will later be parsed. Every failure is rewrapped with the outer prefix, e.g. "No
     * trades found." becomes "Automatic detection of date format failed. Reason: No trades found."
     */
    private void recognizeDateFormat(String text) throws Exception
    {
        try
        {
            List<String> dates = new ArrayList<>();

            String line = "?";
            Scanner scanner = new Scanner(text);

            while (scanner.hasNextLine())
            {
                try
                {
                    line = scanner.nextLine();
                    String[] data =
                        line.split(" ", -1);
                    if (data.length >= 8)
                    {
                        if (data[3].equalsIgnoreCase("Executed"))
                        {
                            dates.add(data[1]);
                        }
                    }
                }
                catch (Exception e)
                {
                    throw new Exception("Incorrect trade definition!?\nLine: " + line, e);
                }
            }

            if (dates.isEmpty())
            {
                throw new Exception("No trades found.");
            }

            try
            {
                fdtp.recognizeDateFormat(dates);
            }
            catch (Exception e)
            {
                // Adds the first collected date to the message as a sample of the input.
                throw new Exception(e.getMessage() + "\nSample: " + dates.get(0), e);
            }
            scanner.close();
        }
        catch (Exception e)
        {
            throw new Exception("Automatic detection of date format failed. Reason: " + e.getMessage(), e);
        }
    }

}
