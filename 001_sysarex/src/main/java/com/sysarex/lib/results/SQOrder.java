/*
 * Holds one trade or order record as public fields, which parse fills from an XML order element
 * and accessors then read back. Numeric codes drive most of the logic. Type selects the order
 * name, direction and the long, entry, market and balance tests. CloseType decides time in trade
 * and cancellation, and SamplePart bit flags decide the sample class. Static helpers turn text
 * open and close types into those same codes. The getPL, getBalance, getMAE and getMFE accessors
 * pick a money, percent or pips view from a plType string.
 */
package com.sysarex.lib.results;

import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.utils.FlexibleSettings;
import com.sysarex.lib.utils.SQUtils;

import java.io.Serializable;

import org.jdom2.Element;

public class SQOrder implements Serializable  {

    /**
     * Starting value of PL, but parse overwrites PL with the "pl" attribute or 0 when it is
     * absent, so a parsed order never keeps this value.
     */
    public static final double PL_NOT_DEFINED = -99999999;

    public int Order = 0;
    public int Ticket = 0;
    /**
     * Order type code as named by getOrderType, e.g. 1 Buy, 9 Exit Buy, 11 Long SL, 25 Balance.
     */
    public byte Type;
    public byte OriginalType;
    public double Size;
    public double OriginalPrice;
    public double OpenPrice;
    public double ClosePrice;
    public double StopLoss;
    public double TakeProfit;
    public byte Status;
    /**
     * After parse this is in milliseconds, because any value below the current time value is
     * multiplied by 1000.
     */
    public long OpenTime;
    public long CloseTime;
    public long OpenStopLimitTime;
    /**
     * Codes produced by getCloseType: 1 close, 2 s/l, 3 t/p, 4 close at stop, 6 expiration, 8
     * delete.
     */
    public byte CloseType = 0;  // order close type (close, sl, tp)
    public short BarsInTrade = 0;
    public double PL = PL_NOT_DEFINED;  // profit/loss of order
    public double PctPL = 0.; // profit/loss of order in %
    public double PctPL_TWR = 0.; // profit/loss of trade adjusted by TimeWeightedReturns
    public double PipsPL = 0.; // profit/loss of order in pips
    public double DD = 0;
    public double PctDD = 0;
    public double PipsDD = 0;
    /**
     * Bit flags: parse sets 8 for out of sample and 4 for in-sample validation, and getSampleType
     * also tests 0x10 and 0x20.
     */
    public byte SamplePart = 0;
    public double CommSwap = 0.;
    public double MAE = 0.;
    public double MFE = 0.;
    public String Symbol = "";
    public String Comment;
    public String StrategyName;
    public String Row = null;

    public long Duration = 0;

    public boolean filled = false;
    public boolean finished = false;

    public double AccountBalance  = 0.0;
    public double PctAccountBalance  = 0.0;
    public double PipsAccountBalance  = 0.0;
    public double MonteCarloPctPL = 0.0;
    public boolean CommSwapApplied = false;

    /**
     * Holds extra values looked up by key, such as MAEInPct and MFEInMoney read by getMAE and
     * getMFE.
     */
    public FlexibleSettings extend = new FlexibleSettings();

    /**
     * Both branches read the same attributes, with missing ones defaulting to 0 or false. Version
     * "2.0" reads bytes and shorts directly and also reads DD, PctDD, PipsDD and CommSwap. Any
     * other version, including null, uses the FromInt readers and leaves those four fields
     * unchanged.
     */
    public void parse (Element elOrder, String ordersVersion) {

        if (ordersVersion != null && ordersVersion.equalsIgnoreCase("2.0")) {

            Ticket = SQUtils.getInt(elOrder, "ticket", 0); // order ID
            Type = SQUtils.getByte(elOrder, "type", 0); // order type
            OriginalType = SQUtils.getByte(elOrder, "originalType", 0); // original order type (pending order)
            Size = SQUtils.getFloat(elOrder, "volume", 0); // order volume
            OpenPrice = SQUtils.getFloat(elOrder, "openPrice", 0); // open price of order
            ClosePrice = SQUtils.getFloat(elOrder, "closePrice", 0);// close price of order
            StopLoss = SQUtils.getFloat(elOrder, "stoploss", 0);  // stop loss of order
            TakeProfit = SQUtils.getFloat(elOrder, "takeprofit", 0);  // take profit of order
            OpenTime = SQUtils.getLong(elOrder, "openTime", 0); // open time of order
            CloseTime = SQUtils.getLong(elOrder, "closeTime", 0); // close time of order
            CloseType = SQUtils.getByte(elOrder, "closeType", 0);  // order close type (close, sl, tp)
            BarsInTrade = SQUtils.getShort(elOrder, "barsInTrade", 0);
            PL = SQUtils.getFloat(elOrder, "pl", 0);  // profit/loss of order

            // Both flags true gives 8 | 4 = 12, and neither flag gives 0.
            SamplePart = setSamplePart ( SQUtils.getBool(elOrder, "outOfSample", false),
                    SQUtils.getBool(elOrder, "inSampleValidation", false) );

            Status = SQUtils.getByte(elOrder, "status", 0); // order status
            MAE = SQUtils.getFloat(elOrder, "mae", 0);  // maximum adverse excursion
            MFE = SQUtils.getFloat(elOrder, "mfe", 0);  // maximum favorable excursion
            DD = SQUtils.getFloat(elOrder, "dd", 0);  // drawdown in currency
            PctDD = SQUtils.getFloat(elOrder, "pctDD", 0);  // drawdown in percent
            PipsDD = SQUtils.getFloat(elOrder, "pipsDD", 0);  // drawdown in pips
            CommSwap = SQUtils.getFloat(elOrder, "commSwap", 0);

        } else { // version prior to 2.0:

            Ticket = SQUtils.getInt(elOrder, "ticket", 0); // order ID
            Type = SQUtils.getByteFromInt(elOrder, "type", 0); // order type
            OriginalType = SQUtils.getByteFromInt(elOrder, "originalType", 0); // original order type (pending order)
            Size = SQUtils.getFloat(elOrder, "volume", 0); // order volume
            OpenPrice = SQUtils.getFloat(elOrder, "openPrice", 0); // open price of order
            ClosePrice = SQUtils.getFloat(elOrder, "closePrice", 0);// close price of order
            StopLoss = SQUtils.getFloat(elOrder, "stoploss", 0);  // stop loss of order
            TakeProfit = SQUtils.getFloat(elOrder, "takeprofit", 0);  // take profit of order
            OpenTime = SQUtils.getLong(elOrder, "openTime", 0); // open time of order
            CloseTime = SQUtils.getLong(elOrder, "closeTime", 0); // close time of order
            CloseType = SQUtils.getByteFromInt(elOrder, "closeType", 0);  // order close type (close, sl, tp)
            BarsInTrade = SQUtils.getShortFromInt(elOrder, "barsInTrade", 0);
            PL = SQUtils.getFloat(elOrder, "pl", 0);  // profit/loss of order

            SamplePart = setSamplePart ( SQUtils.getBool(elOrder, "outOfSample", false),
                    SQUtils.getBool(elOrder, "inSampleValidation", false) );

            Status = SQUtils.getByteFromInt(elOrder, "status", 0); // order status
            MAE = SQUtils.getFloat(elOrder, "mae", 0);  // maximum adverse excursion
            MFE = SQUtils.getFloat(elOrder, "mfe", 0);  // maximum favorable excursion

            // DD, PctDD and PipsDD are not read for versions prior to 2.0
        }

        // times older than the current time value are taken as seconds
        SQTime time = new SQTime();
        // The int is widened to long in the comparisons below, so OpenTime and CloseTime are
        // compared with it directly.
        int dateNow = time.getDateTime();

        // A missing openTime reads as 0, which is below dateNow, and stays 0 after 0 * 1000. A
        // value at or above dateNow is left as it is.
        if (OpenTime < dateNow)
            OpenTime = OpenTime * 1000; // convert to ms

        if (CloseTime < dateNow)
            CloseTime = CloseTime * 1000; // convert to ms
    }

    /**
     * ORs 8 into the result for out of sample and 4 for in-sample validation, so the two flags
     * never overlap.
     */
    private byte setSamplePart(boolean oos, boolean isv) {
        byte samplePart = 0;
        if(oos)
            samplePart |= 8;

        if(isv)
            samplePart |= 4;

        return samplePart;
    }

    /**
     * Picks the pair from OpenPrice alone: 1.25 gives {0.0001, 100000} and 110.5 gives {0.01,
     * 10000}. Exactly 5.0 takes the second branch.
     */
    public double[] recognizeTickSizePointValue() {
        if (OpenPrice > 5.0)
            return new double[] { 0.01, 10000 };
        else
            return new double[] { 0.0001, 100000 };
    }

    /**
     * The tests run in the order 8, 0x10, 0x20 and the first set bit wins, so SamplePart 24
     * returns 8. A value of 4 (in-sample validation only) or 0 falls through to 6.
     */
    public int getSampleType() {
        if ((SamplePart & 8) > 0)
            return 8;
        else if ((SamplePart & 0x10) > 0)
            return 16;
        else if ((SamplePart & 0x20) > 0)
            return 32;
        else
            return 6;
    }

    /**
     * Returns 0 for close types 0, 6 (expiration), 8 (delete) and 9. Otherwise it returns the
     * difference in the units parse left the times in, milliseconds for parsed orders.
     */
    public long getTimeInTrade() {
        if (CloseType == 0 || CloseType == 6
                || CloseType == 9 || CloseType == 8)
            return 0;

        return CloseTime - OpenTime;
    }

    /**
     * Only "pips" and "%" select another field, so "$" or any other string returns PL. A null
     * plType throws NullPointerException from the String switch.
     */
    public double getPL(String plType) {
        switch (plType) {
            case "pips":
                return PipsPL;
            case "%":
                return PctPL;
            default:
                return PL;
        }
    }

    /**
     * Same selection rule as getPL, but the chosen double is boxed into a Double.
     */
    public Double getBalance (String plType) {
        switch (plType) {
            case "pips":
                return PipsAccountBalance;
            case "%":
                return PctAccountBalance;
            default:
                return AccountBalance;
        }
    }

    @Override
    public String toString() {
        // The close label reads "OCA" only when CloseType is 11 and is empty otherwise. A null
        // Comment prints as "null".
        return Ticket + " - " + getOrderType(Type) + "- " + SQTime.toDateMinuteString(OpenTime) + " - Open Price: " + OpenPrice +
                " - Close Time: " + SQTime.toDateMinuteString(CloseTime) +
                " - Close Price: " + ClosePrice + ", PL: " + PL + ", CloseType: " +
                (CloseType == 11 ? "OCA" : "") + " : " + Comment;

    }

    /**
     * Any code not listed, such as 0 or 15 to 24, gives "Unknown".
     */
    public String getOrderType (byte type) {
        switch (type) {
            case 1:
                return "Buy";
            case 2:
                return "Sell";
            case 3:
                return "Buy Limit";
            case 4:
                return "Buy Stop";
            case 5:
                return "Sell Limit";
            case 6:
                return "Sell Stop";
            case 7:
                return "Deposit";
            case 8:
                return "Withdrawal";
            case 9:
                return "Exit Buy";
            case 10:
                return "Exit Sell";
            case 11:
                return "Long SL";
            case 12:
                return "Short SL";
            case 13:
                return "Long PT";
            case 14:
                return "Short PT";
            case 25:
                return "Balance";
            default:
                return "Unknown";
        }
    }

    /**
     * Gives +1 for buy-side entries (1, 3, 4) and for exits of short positions (10, 12, 14). Gives
     * -1 for sell-side entries (2, 5, 6) and for exits of long positions (9, 11, 13). Balance and
     * unknown types give 0.
     */
    public double getTradeDirection() {
        switch (Type) {
            case 11:
            case 9:
                return -1.0;
            case 1:
            case 3:
            case 4:
                return 1.0;
            case 12:
            case 10:
                return 1.0;
            case 13:
                return -1.0;
            case 14:
                return 1.0;
            case 5:
            case 6:
            case 2:
                return -1.0;
            default:
                return 0.0;
        }
    }

    /**
     * Trims the text and matches it without regard to case, so " Buy Stop " gives 4, and "long"
     * and "short" are aliases for 1 and 2. Null returns null, and any other text throws, including
     * close or exit words.
     */
    public static Byte getOpenType (String type) throws Exception {

        if (type == null)
            return null;

        type = type.trim();

        if (type.equalsIgnoreCase("buy") || type.equalsIgnoreCase("long"))
            return (byte) 1;

        else if (type.equalsIgnoreCase("sell") || type.equalsIgnoreCase("short"))
            return (byte) 2;

        else if (type.equalsIgnoreCase("buy limit"))
            return (byte) 3;

        else if (type.equalsIgnoreCase("buy stop"))
            return (byte) 4;

        else if (type.equalsIgnoreCase("sell limit"))
            return (byte) 5;

        else if (type.equalsIgnoreCase("sell stop"))
            return (byte) 6;

            else throw new Exception("Unknown Order open type! Type=" + type);
    }

    /**
     * Accepts exactly the strings that getCloseType maps, so a caller can check text here before
     * calling getCloseType and avoid its exception. Null gives false.
     */
    public static boolean isOrderCloseType (String type) throws Exception {

        if (type == null)
            return false;

        type = type.trim();

        if (type.equalsIgnoreCase("s/l"))
            return true;

        else if (type.equalsIgnoreCase("t/p"))
            return true;

        else if (type.equalsIgnoreCase("close") || type.equalsIgnoreCase("close by"))
            return true;

        else if (type.equalsIgnoreCase("close at stop"))
            return true;

        else if (type.equalsIgnoreCase("expiration"))
            return true;

        else if (type.equalsIgnoreCase("delete"))
            return true;

        else
            return false;
    }

    /**
     * "close" and "close by" both map to 1. No text produces 5 or 7, and unmatched text throws.
     */
    public static Byte getCloseType (String type) throws Exception {

        if (type == null)
            return null;

        type = type.trim();

        if (type.equalsIgnoreCase("s/l"))
            return (byte) 2;

        else if (type.equalsIgnoreCase("t/p"))
            return (byte) 3;

        else if (type.equalsIgnoreCase("close") || type.equalsIgnoreCase("close by"))
            return (byte) 1;

        else if (type.equalsIgnoreCase("close at stop"))
            return (byte) 4;

        else if (type.equalsIgnoreCase("expiration"))
            return (byte) 6;

        else if (type.equalsIgnoreCase("delete"))
            return (byte) 8;

        else
            throw new Exception("Unknown Order close type! Type=" + type);
    }

    /**
     * Counts the exits 9 and 10 as market orders but not the SL or PT codes 11 to 14, and not
     * pending types 3 to 6.
     */
    public static boolean isMarketOrder(byte orderType) {
        return orderType == 1 || orderType == 2 ||
                orderType == 9 || orderType == 10;
    }

    /**
     * Uses the getCloseType codes 6 for expiration and 8 for delete.
     */
    public boolean isCanceledOrder() {
        return CloseType == 6 || CloseType == 8;
    }

    public boolean isMarketOrder() {
        return isMarketOrder(Type);
    }

    /**
     * Rejects only the exit, SL and PT codes 9 to 14, so balance types 7, 8 and 25 and unknown
     * codes count as entries.
     */
    public static boolean isEntryOrder(byte orderType) {

        return !(orderType == 9 || orderType == 10
                || orderType == 11 || orderType == 12
                || orderType == 13 || orderType == 14);
    }

    public boolean isEntryOrder() {
        return isEntryOrder(Type);
    }

    /**
     * The match is exact and case-sensitive, so any other string, such as "closeTime" or
     * "opentime", returns CloseTime. A null tradePeriod throws NullPointerException.
     */
    public long getTime(String tradePeriod) {

        if(tradePeriod.equals("openTime")) {
            return OpenTime;
        } else {
            return CloseTime;
        }
    }


    /**
     * Builds a new order and assigns each field by hand. The Strings are shared references, while
     * extend is replaced by the result of its own clone call.
     */
    @Override
    public SQOrder clone() {
        SQOrder newOrder = new SQOrder();

        newOrder.Order = Order;
        newOrder.Ticket = Ticket;
        newOrder.Type = Type;
        newOrder.OriginalType = OriginalType;
        newOrder.Size = Size;
        newOrder.OriginalPrice = OriginalPrice;
        newOrder.OpenPrice = OpenPrice;
        newOrder.ClosePrice = ClosePrice;
        newOrder.StopLoss = StopLoss;
        newOrder.TakeProfit = TakeProfit;
        newOrder.Status = Status;
        newOrder.OpenTime = OpenTime;
        newOrder.CloseTime = CloseTime;
        newOrder.OpenStopLimitTime = OpenStopLimitTime;
        newOrder.CloseType = CloseType;
        newOrder.BarsInTrade = BarsInTrade;
        newOrder.PL = PL;
        newOrder.PctPL = PctPL;
        newOrder.PctPL_TWR = PctPL_TWR;
        newOrder.PipsPL = PipsPL;
        newOrder.DD = DD;
        newOrder.PctDD = PctDD;
        newOrder.PipsDD = PipsDD;
        newOrder.SamplePart = SamplePart;
        newOrder.CommSwap = CommSwap;
        newOrder.MAE = MAE;
        newOrder.MFE = MFE;
        newOrder.Symbol = Symbol;
        newOrder.Comment = Comment;
        newOrder.StrategyName = StrategyName;
        newOrder.Row = Row;
        newOrder.Duration = Duration;
        newOrder.filled = filled;
        newOrder.finished = finished;
        newOrder.AccountBalance = AccountBalance;
        newOrder.PctAccountBalance = PctAccountBalance;
        newOrder.PipsAccountBalance = PipsAccountBalance;
        newOrder.MonteCarloPctPL = MonteCarloPctPL;
        newOrder.CommSwapApplied = CommSwapApplied;
        newOrder.extend = extend.clone();

        return newOrder;
    }

    /**
     * Type 7 Deposit, 8 Withdrawal and 25 Balance are account movements, not trades.
     */
    public boolean isBalanceOrder() {
        if (Type == 7 || Type == 8
                || Type == 25) {
            return true;
        }
        return false;
    }

    /**
     * Includes the long-side exits 9, 11 and 13, so a long exit counts as long even though
     * getTradeDirection gives it -1.
     */
    public boolean isLong () {
        if (Type == 1 || Type == 3 || Type == 4
                || Type == 9 || Type == 11 || Type == 13)
            return true;
        else return false;
    }
    /**
     * "%" and "$" read keys from extend and return 0.0 when a key is absent. Any other string,
     * including "pips", returns the MAE field.
     */
    public double getMAE (String plType) {
        switch (plType) {
            case "%":
                return extend.getDouble("MAEInPct", 0.0);
            case "$":
                return extend.getDouble("MAEInMoney", 0.0);
            default:
                return MAE;
        }
    }
    /**
     * Same rule as getMAE, using the MFEInPct and MFEInMoney keys or the MFE field.
     */
    public double getMFE (String plType) {
        switch (plType) {
            case "%":
                return extend.getDouble("MFEInPct", 0.0);
            case "$":
                return extend.getDouble("MFEInMoney", 0.0);
            default:
                return MFE;
        }
    }
}
