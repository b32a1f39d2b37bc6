/*
 * Base for loaders that turn delimited text rows into orders; subclasses provide loadOrders.
 * recognizeDelimiter inspects the first non-blank line and may switch the shared delimiter field,
 * which parseOrder then uses to split rows. parseOrder maps columns to order fields by position
 * through setCorrectValue, according to the names in a LoaderLineFormat, with a reduced mapping
 * for deposit and withdrawal rows. validateOrderList checks the finished list and rejects it when
 * non-balance orders are incomplete or a time or price is zero throughout.
 */
package com.sysarex.lib.loader;

import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.time.DateTimeParser;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class OrdersLoader
{

    public static final Logger Log = LoggerFactory.getLogger("OrdersLoader");
    /**
     * Returned as-is by getSymbols; nothing in this class adds to it.
     */
    protected ArrayList<String> symbols = new ArrayList();
    protected DateTimeParser fdtp = new DateTimeParser();
    /**
     * Default starting balance of 10000, returned by getInitialDeposit.
     */
    protected double initialDeposit = 10000.0;
    /**
     * Comma by default; recognizeDelimiter may change it to a semicolon. It is used as a regular
     * expression in split, where both candidates match literally.
     */
    protected String delimiter = ",";
    protected String loaderFormat = null;

    public ArrayList<String> getSymbols()
    {
        // Returns the field itself, so callers share and can change the same list.
        return symbols;
    }

    public double getInitialDeposit()
    {
        return initialDeposit;
    }

    public String getLoaderFormat()
    {
        return loaderFormat;
    }

    /**
     * Only the first non-blank line is examined. A candidate replaces the current delimiter only
     * when it yields strictly more fields, so "a;b;c" with the comma default gives 3 fields
     * against 1 and switches to ";", while a tie keeps the current one. Text with no non-blank
     * line leaves the delimiter unchanged.
     */
    protected void recognizeDelimiter(String text) throws Exception
    {
        final List<String> availableDelimiters = Arrays.asList(",", ";");

        Scanner scanner = new Scanner(text);

        while (scanner.hasNextLine())
        {
            String line = scanner.nextLine();
            if (line.trim().equals(""))
            {
                continue;
            }

            for (String d : availableDelimiters)
            {
                // split without a limit drops trailing empty fields, so "a,b,," counts as 2 fields
                // here.
                if (line.split(d).length > line.split(delimiter).length)
                {
                    delimiter = d;
                }
            }

            break;
        }

        Log.info("Detected delimiter: '" + delimiter + "'");
    }

    public abstract SQOrderList loadOrders(File file, LoaderProgress progressBar, LoadCache cache) throws Exception;

    /**
     * Returns null in this class; callers of this overload receive no order unless it is
     * overridden.
     */
    protected SQOrder parseOrder(String row) throws Exception
    {
        return null;
    }

    /**
     * Columns are matched to lineFormat by position. Fewer columns than names throws
     * OrdersLoaderException before any parsing, while extra columns are ignored. The -1 limit
     * keeps trailing empties, so "1,2," counts as 3 columns.
     */
    protected SQOrder parseOrder(String row, LoaderLineFormat lineFormat)
        throws Exception
    {
        SQOrder order = new SQOrder();

        String[] columns = row.split(delimiter, -1);

        if (columns.length < lineFormat.size())
        {
            throw new OrdersLoaderException("Different columns count.", columns.length + " < " + lineFormat.size());
        }

        try
        {
            // Action is checked before any mapping so a balance row is known before its columns
            // are applied.
            if (lineFormat.contains("Action"))
            {
                String action = columns[lineFormat.indexOf("Action")];

                // The match is a case-insensitive substring test: "Deposit" and the text "null"
                // give type 7, "Withdrawal" gives type 8, all with symbol "Balance" and CloseType
                // 10.
                if ((action.toLowerCase().contains("withdrawal"))
                    || (action.toLowerCase().contains("deposit"))
                    || (action.toLowerCase().contains("null")))
                {
                    order.Symbol = "Balance";
                    order.CloseType = 10;

                    if ((action.toLowerCase().contains("deposit"))
                        || (action.toLowerCase().contains("null")))
                    {
                        order.OriginalType = 7;
                        order.Type = 7;
                    }
                    else
                    {
                        order.OriginalType = 8;
                        order.Type = 8;
                    }
                }
            }

            if (order.Symbol.equals("Balance"))
            {
                // balance rows only use ticket, open time and profit
                ArrayList<String> newformat = new ArrayList();
                for (int i = 0; i < lineFormat.size(); i++)
                {
                    String type = lineFormat.get(i);
                    if ((type.equals("Ticket")) || (type.equals("OpenTime"))
                        || (type.equals("PL")))
                    {
                        newformat.add(type);
                    }
                    else
                    {
                        newformat.add("Unused");
                    }
                }

                // Action is mapped to Unused here, so the balance type set above is not
                // overwritten by setCorrectValue.
                for (int i = 0; i < newformat.size(); i++)
                {
                    String type = newformat.get(i);

                    String value = columns[i];

                    setCorrectValue(order, type, value);
                }
                // A balance entry has equal open and close times.
                order.CloseTime = order.OpenTime;
            }
            else
            {
                // Columns are applied left to right and order matters. Action copies OpenTime only
                // if the OpenTime column came earlier. A PL column after a "cancelled" Comment
                // resets CloseType from 6 to 1.
                for (int i = 0; i < lineFormat.size(); i++)
                {
                    String type = lineFormat.get(i);

                    String value = columns[i];

                    setCorrectValue(order, type, value);
                }
            }
        }
        catch (Exception e)
        {
            // The cause is logged here but not attached to the rethrown exception, which carries
            // only the message and the row.
            Log.info("Unable to parse order. Reason: " + e.getMessage() + "\nLine: " + row, e);
            throw new Exception("Failed to parse order. Reason: " + e.getMessage() + "\nLine: " + row);
        }

        return order;
    }

    /**
     * Balance rows are skipped. An empty list, or one with only balance rows, leaves every flag
     * true and fails with the OpenTime message.
     */
    protected void validateOrderList(SQOrderList orderList)
        throws Exception
    {
        boolean allPlZero = true;
        boolean allOpenTimeZero = true;
        boolean allCloseTimeZero = true;
        boolean allOpenPriceZero = true;
        boolean allClosePriceZero = true;

        for (SQOrder order : orderList)
        {
            if (order.Symbol.equals("Balance"))
            {
                continue;
            }

            if (order.OpenTime != 0L)
            {
                allOpenTimeZero = false;
            }

            if (order.CloseTime != 0L)
            {
                allCloseTimeZero = false;
            }

            if (order.OpenPrice != 0.0D)
            {
                allOpenPriceZero = false;
            }

            if (order.ClosePrice != 0.0D)
            {
                allClosePriceZero = false;
            }

            // Any order with positive size must have both prices and both times non-zero; the
            // first that does not stops validation at once.
            if ((order.Size > 0.0D)
                && ((order.OpenPrice == 0.0D) || (order.ClosePrice == 0.0D)
                || (order.OpenTime == 0L) || (order.CloseTime == 0L)))
            {
                throw new Exception("Order validation failed, size is greater than 0 but OpenPrice, ClosePrice, OpenTime or CloseTime is zero.");
            }
        }

        if (allOpenTimeZero)
        {
            throw new Exception("Format validation failed: all OpenTime values are zero.");
        }

        if (allCloseTimeZero)
        {
            throw new Exception("Format validation failed: all CloseTime values are zero.");
        }

        if (allOpenPriceZero)
        {
            throw new Exception("Format validation failed: all OpenPrice values are zero.");
        }

        if (allClosePriceZero)
        {
            throw new Exception("Format validation failed: all ClosePrice values are zero.");
        }
    }

    /**
     * Sets one order field from one column value by the column's name. "Unused" columns are
     * ignored, any unknown name throws, and every parse failure is rethrown with the column's
     * label prefixed to the message.
     */
    private void setCorrectValue(
                                 SQOrder order,
                                 String type,
                                 String value)
        throws Exception
    {
        switch (type)
        {
            case "Ticket":
                try
                {
                    // Long.valueOf rejects decimals and surrounding spaces, so "12.0" or " 12"
                    // fails.
                    order.Ticket = Long.valueOf(value);
                }
                catch (Exception e)
                {
                    throw new Exception("Incorrect TICKET value." + e.getMessage(), e);
                }
                break;
            case "OpenTime":
                try
                {
                    order.OpenTime = fdtp.parse(value).getMilis();
                }
                catch (Exception e)
                {
                    throw new Exception("Incorrect OPEN_TIME value." + e.getMessage(), e);
                }
                break;
            case "CloseTime":
                try
                {
                    order.CloseTime = fdtp.parse(value).getMilis();
                }
                catch (Exception e)
                {
                    throw new Exception("Incorrect CLOSE_TIME value." + e.getMessage(), e);
                }
                break;
            case "Size":
                try
                {
                    order.Size = SQUtils.parseOrderSize(value);
                }
                catch (Exception e)
                {
                    throw new Exception("Incorrect SIZE value." + e.getMessage(), e);
                }
                break;
            case "OpenPrice":
                try
                {
                    order.OpenPrice = SQUtils.parseDoubleStr(value);
                }
                catch (Exception e)
                {
                    throw new Exception("Incorrect OPEN_PRICE value." + e.getMessage(), e);
                }
                break;
            case "ClosePrice":
                try
                {
                    order.ClosePrice = SQUtils.parseDoubleStr(value);
                }
                catch (Exception e)
                {
                    throw new Exception("Incorrect CLOSE_PRICE value." + e.getMessage(), e);
                }
                break;
            case "PL":
                try
                {
                    order.PL = SQUtils.parseDoubleStr(value);

                    // Balance rows keep CloseType 10; any other order with a PL column gets
                    // CloseType 1.
                    if (order.CloseType != 10)
                    {
                        order.CloseType = 1;
                    }
                }
                catch (Exception e)
                {
                    throw new Exception("Incorrect PL value." + e.getMessage(), e);
                }
                break;
            case "CommSwap":
                try
                {
                    // Adds rather than assigns, so a format with separate commission and swap
                    // columns both named CommSwap sums them.
                    order.CommSwap += SQUtils.parseDoubleStr(value);
                }
                catch (Exception e)
                {
                    throw new Exception("Incorrect COMM_SWAP value." + e.getMessage(), e);
                }
                break;
            case "Symbol":
                try
                {
                    order.Symbol = value;
                }
                catch (Exception e)
                {
                    throw new Exception("Incorrect SYMBOL value." + e.getMessage(), e);
                }
                break;
            case "Action":
                try
                {
                    order.OriginalType = SQOrder.getOpenType(value);
                    order.Type = order.OriginalType;

                    // For types 3 to 6 the stop/limit time copies whatever OpenTime holds at this
                    // point; an OpenTime column to the right of Action has not been applied yet.
                    if ((order.Type == 4) || (order.Type == 6) ||
                        (order.Type == 3) || (order.Type == 5))
                    {
                        order.OpenStopLimitTime = order.OpenTime;
                    }
                }
                catch (Exception e)
                {
                    throw new Exception("Incorrect ACTION value." + e.getMessage(), e);
                }
                break;
            case "MagicNumber":
                try
                {
                    // Every non-digit is removed, so "#12a3" becomes 123 and "-5" becomes 5; a
                    // value with no digits leaves an empty string, which Integer.valueOf rejects.
                    value = value.replaceAll("\\D+", "");
                    order.MagicNumber = Integer.valueOf(value);
                }
                catch (Exception e)
                {
                    throw new Exception("Incorrect MAGIC_NUMBER value." + e.getMessage(), e);
                }
                break;
            case "Comment":
                try
                {
                    // Any comment containing "cancelled" in any case sets CloseType 6; the comment
                    // text itself is stored either way.
                    if (value.toLowerCase().contains("cancelled"))
                    {
                        order.CloseType = 6;
                    }
                }
                catch (Exception e)
                {
                    throw new Exception("Incorrect COMMENT value." + e.getMessage(), e);
                }
                order.Comment = value;
                break;
            case "MAEInMoney":
                try
                {
                    // Stored through order.extend under the column name rather than in a dedicated
                    // field.
                    order.extend.set("MAEInMoney", SQUtils.parseDoubleStr(value));
                }
                catch (Exception e)
                {
                    throw new Exception("Incorrect MAE_IN_MONEY value." + e.getMessage(), e);
                }
                break;
            case "MFEInMoney":
                try
                {
                    order.extend.set("MFEInMoney", SQUtils.parseDoubleStr(value));
                }
                catch (Exception e)
                {
                    throw new Exception("Incorrect MFE_IN_MONEY value." + e.getMessage(), e);
                }
                break;
            case "Unused":
                break;
            default:
                throw new Exception("Unknown column type! Type: " + type);
        }
    }

}
