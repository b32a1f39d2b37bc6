/*
 * Holds shared constants for timeframes, backtest precision, data samples, order and close codes,
 * P&L, direction and data types. It also has static helpers that turn these codes into display
 * labels, minutes or seconds, and back. Besides final constants there is no state. The only
 * outside call is in sampleTypeToString, which asks MainApp for the current product. String keys
 * are matched with switch statements, so a converter that does not check for null first throws
 * NullPointerException on null. Inputs that match no case fall back to "?", "Unknown", -1 or the
 * unknown timeframe rather than throwing.
 */
package com.sysarex.lib.settings;

import com.sysarex.lib.app.MainApp;

import java.awt.Color;

public class SQConst {
    
// timeframes
    
    public static final String TF_TICK = "TICK";
    /**
     * Timeframe keys are plain strings; translateTFToInt maps each to a number of minutes (TICK to
     * 0), and convertTimeframeToSeconds gives seconds for only a subset of them.
     */
    public static final String TF_H1 = "H1";
    public static final String TF_D1 = "D1";
    
    public static final String TF_M1 = "M1";
    public static final String TF_M5 = "M5";
    public static final String TF_M14 = "M14";
    public static final String TF_M15 = "M15";
    public static final String TF_M30 = "M30";
    public static final String TF_M53 = "M53";
    public static final String TF_H2 = "H2";
    public static final String TF_H4 = "H4";
    
    public static final String TF_UNKNOWN = "unknown"; // used for resource
                                                       // trades
    
    public static final String TF_INTRADAY = "intraday"; // used for summary
    
    // precision
    public static final int PRECISION_BAR_OPEN = 5; // crossovers
    /**
     * Precision codes are not ordered by speed: bar open is 5, while selected timeframe, 1-minute
     * data and real tick are 1 to 3.
     */
    public static final int PRECISION_SELECTED_TF = 1; // mixed indicators
    public static final int PRECISION_BASE_TF = 2; // 1min - direct compilation
    public static final int PRECISION_TICK = 3; // tick by tick - direct
    
    // read from cache => slowest
    
    public static String precisionToString(int period) {
        // Any int outside the four precision codes, such as 0 or 4, falls through the switch to
        // "Unknown".
        switch (period) {
        case PRECISION_BAR_OPEN:
            return "Trade on Bar Open (fastest)";
        case PRECISION_SELECTED_TF:
            return "Selected Timeframe only (fastest)";
        case PRECISION_BASE_TF:
            return "1 Minute data (slow)";
        case PRECISION_TICK:
            return "Real Tick (slowest)";
        }
        
        return "Unknown";
    }
    
    // sample types definition (keys)
    public static final String KEY_SAMPLE_ALL = "All";
    /**
     * These keys are the strings that sampleTypeToString and getSampleConstant switch on.
     */
    public static final String KEY_SAMPLE_IS = "InSample";
    public static final String KEY_SAMPLE_OOS1 = "OutOfSample1";
    public static final String KEY_SAMPLE_OOS2 = "OutOfSample2";
    public static final String KEY_SAMPLE_OOS3 = "OutOfSample3";
    public static final String KEY_SAMPLE_IS_TRAINING = "ISTraining"; // shift to IS
    public static final String KEY_SAMPLE_IS_VALIDATION = "ISValidation"; // first OOS
    
    // sample types - numeric codes used internally in binary data
    // statistical data
    public static final byte SAMPLE_ALL = 0; // aka. IS, shift to IS for code compatibility
    /**
     * Sample codes are single bits so they can be combined: SAMPLE_IS is 2 | 4 = 6, holding both
     * the training and validation bits, while SAMPLE_ALL is 0 with no bit set.
     */
    public static final byte SAMPLE_IS_TRAINING = 2; // 00000010
    public static final byte SAMPLE_IS_VALIDATION = 4; // 00000100
    public static final byte SAMPLE_IS = SAMPLE_IS_TRAINING | SAMPLE_IS_VALIDATION; // 00000110
    public static final byte SAMPLE_OOS1 = 8; // 00001000
    public static final byte SAMPLE_OOS2 = 16; // 00010000
    public static final byte SAMPLE_OOS3 = 32; // 00100000
    
    /**
     * Returns its own small numbers, which differ from the bit codes above: InSample gives 0,
     * ISTraining 1 (bit code 2), ISValidation 2 (bit code 4), OutOfSample1 4. Any other key,
     * including All, OutOfSample2 and OutOfSample3, gives SAMPLE_ALL (0). A null key throws
     * NullPointerException from the switch.
     */
    public static byte getSampleConstant(String sample) {
        switch (sample) {
            case SQConst.KEY_SAMPLE_IS: return SQConst.SAMPLE_ALL; // IS is in percent setting same as ALL
            case SQConst.KEY_SAMPLE_IS_TRAINING: return 1; // 1st phase of IS
            case SQConst.KEY_SAMPLE_IS_VALIDATION: return 2; // 2nd phase of IS
            case SQConst.KEY_SAMPLE_OOS1: return 4;
        }
        return SQConst.SAMPLE_ALL;
    }
    
    // order types codes
    public static final byte ORDER_BUY = 1;
    public static final byte ORDER_SELL = 2;
    public static final byte ORDER_BUY_LIMIT = 3;
    
    public static final byte ORDER_BUY_STOP = 4;
    public static final byte ORDER_SELL_LIMIT = 5;
    public static final byte ORDER_SELL_STOP = 6;
    public static final byte ORDER_DEPOSIT = 7;
    public static final byte ORDER_WITHDRAWAL = 8;
    public static final byte ORDER_BUY_EXIT = 9;
    public static final byte ORDER_SELL_EXIT = 10;
    
    public static final byte ORDER_SELLTOCOVER_STOP = 11;
    public static final byte ORDER_BUYTOCOVER_STOP = 12;
    public static final byte ORDER_SELLTOCOVER_LIMIT = 13;
    public static final byte ORDER_BUYTOCOVER_LIMIT = 14;
    
    // special orders
    public static final byte ORDER_BALANCE = (byte) 25;
    /**
     * Balance and commission use 25 and 27, outside the 1 to 14 range of ordinary order types.
     */
    public static final byte ORDER_COMMISSION = (byte) 27;
    
    // close reason codes
    public static final byte ORDER_CLOSE_MANUAL = (byte) 1;
    /**
     * Close reason codes reuse byte values 1 to 12 that order types also use, so a value only has
     * meaning together with the field it is read from.
     */
    public static final byte ORDER_CLOSE_SL = (byte) 2;
    public static final byte ORDER_CLOSE_PT = (byte) 3;
    public static final byte ORDER_CLOSE_ENDTEST = (byte) 4;
    public static final byte ORDER_CLOSE_EOD = (byte) 5;
    public static final byte ORDER_CLOSE_EXPIRED = (byte) 6;
    
    public static final byte ORDER_CLOSE_REVERSED = (byte) 7;
    public static final byte ORDER_CLOSE_DELETE = (byte) 8;
    public static final byte ORDER_CLOSE_REPLACED = (byte) 9;
    
    public static final byte ORDER_CLOSE_BALANCE = (byte) 10;
    public static final byte ORDER_CLOSE_OCA = (byte) 11;
    public static final byte ORDER_CLOSE_COMMISSION = (byte) 12;
    
    // direction types
    public static final String DIRECTION_ALL = "All";
    public static final String DIRECTION_LONG = "Long";
    public static final String DIRECTION_SHORT = "Short";
    
    // P&L types
    public static final String PL_GLOBAL = "global";
    public static final String PL_IN_MONEY = "$";
    public static final String PL_IN_PCT = "%";
    public static final String PL_IN_TICKS = "pips";
    
    /**
     * Short and long labels differ only for money ($ or Money) and percent (% or Percent); global
     * and pips give the same text either way. Null or an unknown key gives "?".
     */
    public static String plTypeToString(String plType, boolean shortName) {
        
        if (plType == null)
            return "?";
        
        switch (plType) {
        case PL_GLOBAL:
            return shortName ? "Global" : "Global";
        case PL_IN_MONEY:
            return shortName ? "$" : "Money";
        case PL_IN_PCT:
            return shortName ? "%" : "Percent";
        case PL_IN_TICKS:
            return shortName ? "Pips" : "Pips";
        }
        
        return "?";
        
    }
    
    public static final Color mainEquityColor = new Color(42, 47, 238);
    
    public static final String SYMBOL_ALL = "All";
    public static final String SYMBOL_PORTFOLIO = "Portfolio";
    public static final String SYMBOL_BALANCE = "Balance";
    public static final String SYMBOL_ALL_AS_ONE_SINGLE_RESULT = "AllAsOneSingleResult";
    
    public static final int BAD_NUMBER = -999999999;
    
    // trade status
    public static final byte ORDER_STATUS_OPENED = (byte) 10;
    public static final byte ORDER_STATUS_CLOSED = (byte) 20;
    
    // chart axis types
    public static final String X_AXIS_TYPE_TRADES = "xAxisTrades";
    public static final String X_AXIS_TYPE_TIME = "xAxisTime";
    
    // chart types
    public static final String CHART_TYPE_LINE = "chartTypeLine";
    public static final String CHART_TYPE_AREA = "chartTypeArea";
    
    // logic availability results
    public static final String RESULT_OK = "ok";
    
    // logic - used on builder level only
    public static final int LOGIC_BOOLEAN = 1;
    public static final int LOGIC_FUZZY = 2;
    
    // data types - used in filtering
    public static final String DATA_TYPE_MAIN = "Main";
    public static final String DATA_TYPE_AD = "AD";
    public static final String DATA_TYPE_P = "P";
    public static final String DATA_TYPE_RT = "RT";
    
    // trade periods - used in statistics
    public static final String TRADE_PERIOD_OPEN_TIME = "openTime";
    public static final String TRADE_PERIOD_CLOSE_TIME = "closeTime";
    
    /**
     * Each recognised direction maps to the same label for both name lengths, so shortName changes
     * nothing here; null or an unknown key gives "?".
     */
    public static String directionToString(String direction, boolean shortName) {
        
        if (direction == null)
            return "?";
        
        switch (direction) {
        case DIRECTION_ALL:
            return shortName ? "All" : "All";
        case DIRECTION_LONG:
            return shortName ? "Long" : "Long";
        case DIRECTION_SHORT:
            return shortName ? "Short" : "Short";
        }
        
        return "?";
        
    }
    
    /**
     * Only Main keeps one label for both lengths; the others expand, e.g. AD becomes Additional,
     * and RT shortens to R rather than to its key.
     */
    public static String dataTypeToString(String dataType, boolean shortName) {
        
        if (dataType == null)
            return "?";
        
        switch (dataType) {
        case DATA_TYPE_MAIN:
            return shortName ? "Main" : "Main";
        case DATA_TYPE_AD:
            return shortName ? "AD" : "Additional";
        case DATA_TYPE_P:
            return shortName ? "P" : "Portfolio";
        case DATA_TYPE_RT:
            return shortName ? "R" : "Robustness";
        }
        
        return "?";
        
    }
    
    /**
     * Null or an unknown key gives "?"; the other keys get a short code or a spelled-out name.
     */
    public static String sampleTypeToString(String sampleType, boolean shortName) {
        
        if (sampleType == null)
            return "?";
        
        switch (sampleType) {
        case SQConst.KEY_SAMPLE_ALL:
            return shortName ? "All" : "All";
        case SQConst.KEY_SAMPLE_IS:
            return shortName ? "IS" : "In Sample";
        case SQConst.KEY_SAMPLE_OOS1:
            // The OutOfSample1 label depends on the product: when MainApp reports "EAA" it reads
            // OOS or Out of Sample with no number; otherwise it reads OOS1 or Out of Sample 1.
            if (MainApp.getProduct().equals("EAA"))
                return shortName ? "OOS" : "Out of Sample";
            else
                return shortName ? "OOS1" : "Out of Sample 1";
        case SQConst.KEY_SAMPLE_OOS2:
            return shortName ? "OOS2" : "Out of Sample 2";
        case SQConst.KEY_SAMPLE_OOS3:
            return shortName ? "OOS3" : "Out of Sample 3";
        case KEY_SAMPLE_IS_TRAINING:
            return shortName ? "IST" : "In Sample Training";
        case KEY_SAMPLE_IS_VALIDATION:
            return shortName ? "ISV" : "In Sample Validation";
        }
        
        return "?";
        
    }
    
    public static final int YEAR_ALL = -1;
    
    /**
     * Builds ",5,10" by prefixing each value with a comma, then strips the first comma, so {5,10}
     * becomes "5,10"; null and empty arrays both give the empty string.
     */
    public static String intArrayToString(int[] data) {
        
        String s = "";
        
        if (data == null)
            return s;
        
        for (int item : data) {
            s += "," + item;
        }
        
        // replaceFirst takes a regex, but a lone comma has no special meaning there, so only the
        // leading separator is removed.
        return s.replaceFirst(",", "").trim();
        
    }
    
    /**
     * Reverses intArrayToString, e.g. "5,10" gives {5,10}. Any failure returns an empty array
     * instead of throwing. Null fails in split, and an empty string splits to one empty item that
     * Integer.valueOf rejects. Items with spaces, as in "5, 10", also fail, so one bad item
     * discards the whole result.
     */
    public static int[] stringToIntArray(String data) {
        
        try {
            
            String[] strArray = data.split(",");
            int[] intArray = new int[strArray.length];
            for (int i = 0; i < strArray.length; i++) {
                intArray[i] = Integer.valueOf(strArray[i]);
            }
            
            return intArray;
            
        }
        
        catch (Exception e) {
            return new int[0]; // empty array
        }
        
    }
    
    /**
     * Only M1, M5, H1, H2, H4 and D1 have a second count, e.g. H4 is 4 x 3600 = 14400. Any other
     * timeframe, including TICK, M15 and M30, gives -1, and null throws NullPointerException from
     * the switch.
     */
    public static long convertTimeframeToSeconds(String timeframe) {
        switch (timeframe) {
        case SQConst.TF_M1:
            return 60;
        case SQConst.TF_M5:
            return 300;
        case SQConst.TF_H1:
            return 3600;
        case SQConst.TF_H2:
            return 7200;
        case SQConst.TF_H4:
            return 14400;
        case SQConst.TF_D1:
            return 86400;
        }
        return -1;
    }
    
    // ============================================================================
    // DataType settings for form
    // ============================================================================
    
    public static final int DATATYPE_METATRADER = 1;
    public static final int DATATYPE_NINJATRADER = 2;
    public static final int DATATYPE_TRADESTATION = 2; // same as NT
    
    /**
     * Returned for the unknown key and for unrecognised strings; translateTFToString maps it back
     * to the unknown key.
     */
    public static final int TF_INT_UNKNOWN = -2;
    
    /**
     * Converts a timeframe key to minutes, e.g. H2 is 120 and D1 is 1440. TICK is 0, intraday -10,
     * and unknown or any other string gives TF_INT_UNKNOWN (-2). Null throws NullPointerException.
     */
    public static int translateTFToInt(String timeframe) {
        switch (timeframe) {
        case TF_TICK:
            return 0;
        case TF_M1:
            return 1;
        case TF_M5:
            return 5;
        case TF_M14:
            return 14;
        case TF_M15:
            return 15;
        case TF_M30:
            return 30;
        case TF_M53:
            return 53;
        case TF_H1:
            return 60;
        case TF_H2:
            return 120;
        case TF_H4:
            return 240;
        case TF_D1:
            return 1440;
        case TF_UNKNOWN:
            return TF_INT_UNKNOWN;
        case TF_INTRADAY:
            return -10;
        }
        return TF_INT_UNKNOWN;
    }
    
    /**
     * Reverses translateTFToInt, so translateTFToString(translateTFToInt("M30")) is "M30"; any int
     * without a case, such as 2 or 10, returns the unknown key.
     */
    public static String translateTFToString(int timeframe) {
        switch (timeframe) {
        case 0:
            return TF_TICK;
        case 1:
            return TF_M1;
        case 5:
            return TF_M5;
        case 14:
            return TF_M14;
        case 15:
            return TF_M15;
        case 30:
            return TF_M30;
        case 53:
            return TF_M53;
        case 60:
            return TF_H1;
        case 120:
            return TF_H2;
        case 240:
            return TF_H4;
        case 1440:
            return TF_D1;
        case TF_INT_UNKNOWN:
            return TF_UNKNOWN;
        case -10:
            return TF_INTRADAY;
        }
        return TF_UNKNOWN;
    }
    

    
    public static final String SQL_KEY_SHOW_SNIPPETS_ERRORS = "showSnippetsErrors";
    
    public static final String OPEN_BALANCES = "OpenBalances";
    
}
