/*
 * Names the columns an order table can carry as string constants and builds two lists from them:
 * every selectable column type, led by Unused, and the smaller set a table must have.
 * checkRequiredColumns compares a caller's column names against that smaller set and throws on the
 * first one missing. The MAE/MFE constants appear in neither list.
 */
package com.sysarex.lib.results;

import java.util.ArrayList;

public class SQOrderConsts
{
    /**
     * Listed first among the available types and absent from the required ones.
     */
    public final static String UNUSED = "Unused";

    public final static String TICKET = "Ticket";
    public final static String OPEN_TIME = "OpenTime";
    public final static String CLOSE_TIME = "CloseTime";
    public final static String SYMBOL = "Symbol";
    public final static String ACTION = "Action";
    public final static String SIZE = "Size";
    public final static String OPEN_PRICE = "OpenPrice";
    public final static String CLOSE_PRICE = "ClosePrice";
    public final static String COMM_SWAP = "CommSwap";
    public final static String PL = "PL";
    public final static String COMMENT = "Comment";
    
    public final static String MAE_IN_MONEY = "MAEInMoney";
    public final static String MFE_IN_MONEY = "MFEInMoney";
    public final static String MAE_IN_PCT = "MAEInPct";    
    public final static String MFE_IN_PCT = "MFEInPct";
    
    /**
     * A new list is built on every call, so changing the result does not affect later calls.
     */
    public static ArrayList<String> getAvailableColumnTypes()
    {
        ArrayList<String> columns = new ArrayList<String>();
        
        // unused
        columns.add(UNUSED);

        // ids
        columns.add(TICKET);

        // time
        columns.add(OPEN_TIME);
        columns.add(CLOSE_TIME);

        // symbol, action, size
        columns.add(SYMBOL);
        columns.add(ACTION);
        columns.add(SIZE);

        // open/close price
        columns.add(OPEN_PRICE);
        columns.add(CLOSE_PRICE);

        // comm, swap, pl
        columns.add(COMM_SWAP);
        columns.add(PL);

        // comment
        columns.add(COMMENT);

        return columns;
    }
    
    /**
     * Ticket, Size, CommSwap and Comment are available but not required; the order here is also
     * the order in which missing columns are checked.
     */
    public static ArrayList<String> getRequiredColumns()
    {
        ArrayList<String> columns = new ArrayList<String>();
        
        // time
        columns.add(OPEN_TIME);
        columns.add(CLOSE_TIME);

        // symbol, action
        columns.add(SYMBOL);
        columns.add(ACTION);
        
        // open/close price        
        columns.add(OPEN_PRICE);
        columns.add(CLOSE_PRICE);

        // pl
        columns.add(PL);

        return columns;
    }
    
    public static void checkRequiredColumns(ArrayList<String> columns) throws Exception
    {
        ArrayList<String> requiredColumns = getRequiredColumns();
        
        for(String requiredColumn : requiredColumns)
        {
            // Matching is exact and case-sensitive, so "opentime" does not satisfy OpenTime;
            // duplicate names in the input do no harm.
            if (!columns.contains(requiredColumn))
                throw new Exception("Missing required column '" + requiredColumn + "'");                
        }
    }
}
