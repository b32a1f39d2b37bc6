/*
 * Holds one trade or account operation as public fields, filled from an XML element by parse and
 * read through unit-aware getters. Type, CloseType and SamplePart are small numeric codes: the
 * static helpers turn text labels into these codes, and the instance helpers classify an order by
 * them. parse chooses one of two field layouts by the version string, then converts second-based
 * times to milliseconds. clone copies every field and gives the copy its own clone of extend.
 */
package com.sysarex.lib.results;

import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.utils.FlexibleSettings;
import com.sysarex.lib.utils.SQUtils;

import java.io.Serializable;

import org.jdom2.Element;

public class SQOrder implements Serializable {
	/**
	 * Sentinel for PL; a new order starts with it, so an unset PL differs from a real zero result,
	 * and isCanceledOrder, which needs PL of exactly 0.0, never matches such an order.
	 */
	public static final double PL_NOT_DEFINED = -99999999;
	
	public int Order = 0;
	/**
	 * Declared long, but both parse layouts read it through SQUtils.getInt.
	 */
	public long Ticket = 0;
	public byte Type;									// type - number
	public byte OriginalType;							// original order type
	public double Size;								// volume
	public double OriginalPrice;					// original price
	public double OpenPrice;						// open price
	public double ClosePrice;						// close price
	public double StopLoss;							// sl
	public double TakeProfit;						// tp
	public byte Status;
	public long OpenTime;							// open time
	public long CloseTime;							// close time
	public long OpenStopLimitTime;
	public byte CloseType = 0;						// close type
	public short BarsInTrade = 0;							// bars in trade
	public double PL = PL_NOT_DEFINED;						// profit/loss
	public double PctPL = 0;							// pct profit/loss
	public double PctPL_TWR = 0;						// profit/loss - time weighted
	public double PipsPL = 0;							// profit/loss in pips
	public double DD = 0;								// order drawdown
	public double PctDD = 0;							// order drawdowndown as percent
	public double PipsDD = 0;							// order drawdown as pips
	/**
	 * Bit flags set by setSamplePart: 0x8 for out of sample and 0x4 for in-sample validation;
	 * getSampleType also tests 0x10 and 0x20.
	 */
	public byte SamplePart = 0;							// order sample part
	public double CommSwap = 0;
	public double MAE = 0;
	public double MFE = 0;
	
	public String Symbol = "";
	public String Comment;									// order comment
	public String StrategyName;							// strategy name for trade
	public String Row = null;
	public long Duration = 0;
	
	public boolean filled = false;
	public boolean finished = false;
	
	public double AccountBalance = 0;					// cumulated profit/loss
	public double PctAccountBalance = 0;				// cumulated account balance as percent
	public double PipsAccountBalance = 0;				// cumulated profit/loss as Pips
	public double MonteCarloPctPL = 0;

	public boolean CommSwapApplied = false;
	public int MagicNumber = 0;

	/**
	 * Extra named values; getMAE and getMFE read MAEInMoney, MAEInPct, MFEInMoney and MFEInPct
	 * from here, passing 0 as the default.
	 */
	public FlexibleSettings extend = new FlexibleSettings();
	
	/**
	 * Any version other than 2.0, including null, takes the legacy layout. That layout reads byte
	 * and short codes through the FromInt helpers and skips dd, pctDD, pipsDD and commSwap, so
	 * those fields keep their current values.
	 */
	public void parse(Element elOrder, String ordersVersion) {
		if(ordersVersion == null || ! ordersVersion.equalsIgnoreCase("2.0")) {
			Ticket = SQUtils.getInt(elOrder, "ticket", 0);
			Type = SQUtils.getByteFromInt(elOrder, "type", 0);
			OriginalType = SQUtils.getByteFromInt(elOrder, "originalType", 0);
			Size = SQUtils.getFloat(elOrder, "volume", 0);

			OpenPrice = SQUtils.getFloat(elOrder, "openPrice", 0);
			ClosePrice = SQUtils.getFloat(elOrder, "closePrice", 0);
			StopLoss = SQUtils.getFloat(elOrder, "stoploss", 0);
			TakeProfit = SQUtils.getFloat(elOrder, "takeprofit", 0);

			OpenTime = SQUtils.getLong(elOrder, "openTime", 0);
			CloseTime = SQUtils.getLong(elOrder, "closeTime", 0);
			CloseType = SQUtils.getByteFromInt(elOrder, "closeType", 0x0);
			BarsInTrade = SQUtils.getShortFromInt(elOrder, "barsInTrade", 0);
			PL = SQUtils.getFloat(elOrder, "pl", 0);

			SamplePart = setSamplePart(SQUtils.getBool(elOrder, "outOfSample", false), SQUtils.getBool(elOrder, "inSampleValidation", false));

			Status = SQUtils.getByteFromInt(elOrder, "status", 0);

			MAE = SQUtils.getFloat(elOrder, "mae", 0);
			MFE = SQUtils.getFloat(elOrder, "mfe", 0);
		} else {
			// new data types
			Ticket = SQUtils.getInt(elOrder, "ticket", 0);
			Type = SQUtils.getByte(elOrder, "type", 0);
			OriginalType = SQUtils.getByte(elOrder, "originalType", 0);
			Size = SQUtils.getFloat(elOrder, "volume", 0);

			OpenPrice = SQUtils.getFloat(elOrder, "openPrice", 0);
			ClosePrice = SQUtils.getFloat(elOrder, "closePrice", 0);
			StopLoss = SQUtils.getFloat(elOrder, "stoploss", 0);
			TakeProfit = SQUtils.getFloat(elOrder, "takeprofit", 0);

			OpenTime = SQUtils.getLong(elOrder, "openTime", 0);
			CloseTime = SQUtils.getLong(elOrder, "closeTime", 0);
			CloseType = SQUtils.getByte(elOrder, "closeType", 0x0);
			BarsInTrade = SQUtils.getShort(elOrder, "barsInTrade", 0);
			PL = SQUtils.getFloat(elOrder, "pl", 0);

			SamplePart = setSamplePart(SQUtils.getBool(elOrder, "outOfSample", false), SQUtils.getBool(elOrder, "inSampleValidation", false));

			Status = SQUtils.getByte(elOrder, "status", 0);

			MAE = SQUtils.getFloat(elOrder, "mae", 0);
			MFE = SQUtils.getFloat(elOrder, "mfe", 0);

			DD = SQUtils.getFloat(elOrder, "dd", 0);
			PctDD = SQUtils.getFloat(elOrder, "pctDD", 0);
			PipsDD = SQUtils.getFloat(elOrder, "pipsDD", 0);

			CommSwap = SQUtils.getFloat(elOrder, "commSwap", 0);
		}

		// times below the current time in seconds are treated as seconds and converted to milliseconds
		int timeSec = (new SQTime()).getDateTime();
		// Example: an OpenTime of 1,500,000,000 is below the current time in seconds and becomes
		// 1,500,000,000,000, while a millisecond value is larger and is kept; a default of 0 stays
		// 0.
		if(OpenTime < timeSec) OpenTime *= 1000;
		if(CloseTime < timeSec) CloseTime *= 1000;
	}
	
	/**
	 * Combines the two flags by OR, so both true gives 0xC and both false gives 0.
	 */
	private byte setSamplePart(boolean outOfSample, boolean inSampleValidation) {
		byte samplePart = 0;
		
		if(outOfSample) samplePart = (byte) (samplePart | 0x8);
		if(inSampleValidation) samplePart = (byte) (samplePart | 0x4);
		
		return samplePart;
	}
	
	/**
	 * Chooses by OpenPrice alone and returns {tickSize, pointValue}: an open price of 1.2 gives
	 * {0.0001, 100000}, and 110.5 gives {0.01, 10000}; exactly 5.0 falls into the lower branch.
	 */
	public double[] recognizeTickSizePointValue() {
		double tickSize;
		double pointValue;
	
		if(OpenPrice > 5.0) {
			tickSize = 0.01;
			pointValue = 10000;
		} else {
			tickSize = 0.0001;
			pointValue = 100000;
		}
		
		return new double[]{tickSize, pointValue};
	}
	
	/**
	 * Bits are tested in the order 0x8, 0x10, 0x20, so 0x8 wins when several are set: SamplePart
	 * 0xC returns 0x8, while 0x4 alone or 0 returns 0x6.
	 */
	public int getSampleType() {
		if((SamplePart & 0x8) > 0) return 0x8;			// OOS
		else if((SamplePart & 0x10) > 0) return 0x10;
		else if((SamplePart & 0x20) > 0) return 0x20;
		else return 0x6;
	}
	
	public long getTimeInTrade() {		
		// Close types 0, 6, 8 and 9 count as no time in trade; getCloseType maps expiration to 6
		// and delete to 8. Any other result is in the times' own unit, which is milliseconds after
		// parse.
		if(CloseType == 0x0 || CloseType == 8 || CloseType == 9 ||CloseType == 6) return 0;
		
		return CloseTime - OpenTime;
	}
	
	/**
	 * Any field other than pips or % returns the money PL; a null field throws
	 * NullPointerException from the string switch.
	 */
	public double getPL(String field) {
		switch(field) {
			case "pips": return PipsPL;
			case "%": return PctPL;
		}
		
		return PL;
	}
	
	/**
	 * Same unit choice as getPL, returned boxed as Double.
	 */
	public Double getBalance(String accountBalanceUnits) {
		switch(accountBalanceUnits) {
			case "pips": return PipsAccountBalance;
			case "%": return PctAccountBalance;
		}
		
		return AccountBalance;
	}
	
	@Override
	public String toString() {
		// CloseType 11 prints OCA; every other close type prints an empty label.
		return Ticket + " - " + getOrderType(Type) + "- " + SQTime.toDateMinuteString(OpenTime) + " - Open Price: " + OpenPrice + " - Close Time: " + SQTime.toDateMinuteString(CloseTime) + " - Close Price: " + ClosePrice + ", PL: " + PL + ", CloseType: " + (CloseType == 11 ? "OCA": "") + " : " + Comment;
	}
	
	/**
	 * Covers the Type codes that this class tests elsewhere; any unmapped code gives Unknown.
	 */
	public String getOrderType(byte type) {
		switch(type) {
			case 1 : return "Buy";
			case 2 : return "Sell";
			case 3 : return "Buy Limit";
			case 4 : return "Buy Stop";
			case 5 : return "Sell Limit";
			case 6 : return "Sell Stop";
			case 25 : return "Balance";
			case 7 : return "Deposit";
			case 8 : return "Withdrawal";
			case 9 : return "Exit Buy";
			case 10 : return "Exit Sell";
			case 11: return "Long SL";
			case 12: return "Short SL";
			case 13: return "Long PT";
			case 14: return "Short PT";
			default: return "Unknown";
		}

	}
	
	/**
	 * Entry types 1, 3 and 4 give +1, and 2, 5 and 6 give -1. Exit, SL and PT codes give the sign
	 * opposite to their side, so Exit Buy (9) gives -1. Any other code, such as 7, 8 or 25, gives
	 * 0.
	 */
	public double getTradeDirection() {
		switch(Type) {
			case 1: return 1.0;
			case 2: return -1.0;
			case 3: return 1.0;
			case 5: return -1.0;
			case 4: return 1.0;
			case 6: return -1.0;

			case 9: return -1.0;
			case 10: return 1.0;

			case 11: return -1.0;
			case 12: return 1.0;
			case 13: return -1.0;
			case 14: return 1.0;
		}

		return 0.0;
	}

	/**
	 * Input is trimmed and matched case-insensitively, with long and short accepted for buy and
	 * sell; null returns null and an unmatched label throws.
	 */
	public static Byte getOpenType(String type) throws Exception {
		if(type == null) return null;
		
		type = type.trim();
		
		if(type.equalsIgnoreCase("buy") || type.equalsIgnoreCase("long")) return (byte) 1;
		else if(type.equalsIgnoreCase("sell") || type.equalsIgnoreCase("short")) return (byte) 2;
		else if(type.equalsIgnoreCase("buy limit")) return (byte) 3;
		else if(type.equalsIgnoreCase("buy stop")) return (byte) 4;
		else if(type.equalsIgnoreCase("sell limit")) return (byte) 5;
		else if(type.equalsIgnoreCase("sell stop")) return (byte) 6;
		
		throw new Exception("Unknown Order open type! Type=" + type);
	}
	
	/**
	 * Accepts the same labels that getCloseType maps, but answers false for any other text instead
	 * of throwing, so a label can be tested before it is converted.
	 */
	public static boolean isOrderCloseType(String type) throws Exception {
		if(type == null) return false;
		
		type = type.trim();
		
		if(type.equalsIgnoreCase("s/l")) return true;
		else if(type.equalsIgnoreCase("t/p")) return true;
		else if(type.equalsIgnoreCase("close") || type.equalsIgnoreCase("close by")) return true;
		else if(type.equalsIgnoreCase("close at stop")) return true;
		else if(type.equalsIgnoreCase("expiration")) return true;
		else if(type.equalsIgnoreCase("delete")) return true;
		else
			return false;
	}
	
	/**
	 * Codes: close and close by 1, s/l 2, t/p 3, close at stop 4, expiration 6, delete 8.
	 */
	public static Byte getCloseType(String type) throws Exception {
		if(type == null) return null;
		
		type = type.trim();
		
		if(type.equalsIgnoreCase("s/l")) return (byte) 2;
		else if(type.equalsIgnoreCase("t/p")) return (byte) 3;
		else if(type.equalsIgnoreCase("close") || type.equalsIgnoreCase("close by")) return (byte) 1;
		else if(type.equalsIgnoreCase("close at stop")) return (byte) 4;
		else if(type.equalsIgnoreCase("expiration")) return (byte) 6;
		else if(type.equalsIgnoreCase("delete")) return (byte) 8;

		throw new Exception("Unknown Order close type! Type=" + type);
	}
	
	public static boolean isMarketOrder(byte type) {
		// Only plain Buy, Sell and their exits (9, 10) count; pending limit and stop types do not.
		return type == 1 || type == 2 || type == 9 || type == 10;
	}
	
	public boolean isCanceledOrder() {
		// Requires PL of exactly 0.0, so an order still holding PL_NOT_DEFINED is not counted as
		// canceled.
		if((CloseType == 8 || CloseType == 6 || CloseType == 9) && PL == 0.0) return true;
		else return false;
	}
	
	public boolean isMarketOrder() {
		return isMarketOrder(Type);
	}
	
	public static boolean isEntryOrder(byte type) {
		// Anything that is not an exit, SL or PT code counts as an entry, including balance codes
		// 7, 8 and 25 and unknown values.
		if(type != 9 && type != 10 && type != 11 && type != 12 && type != 13 && type != 14)
			return true;
		else
			return false;
	}
	
	public boolean isEntryOrder() {
		return isEntryOrder(Type);
	}
	
	public long getTime(String field) {
		// Only the exact string openTime selects OpenTime; any other value returns CloseTime.
		if(field.equals("openTime"))
			return OpenTime;
		else
			return CloseTime;
	}
	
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
		// extend gets its own clone rather than a shared reference, while the string fields share
		// references with the source.
		newOrder.extend = extend.clone();
		newOrder.MagicNumber = MagicNumber;
		
		return newOrder;
	}
	
	public boolean isBalanceOrder() {
		// Deposit (7), Withdrawal (8) and Balance (25).
		return Type == 7 || Type == 8 || Type == 25;
	}

	public boolean isLong() {
		// Also true for 9, 11 and 13, for which getTradeDirection returns -1.0, so the two methods
		// can disagree on the same order.
		return Type == 1 || Type == 3 || Type == 4 || Type == 9 || Type == 11 || Type == 13;
	}
	
	/**
	 * $ and % read from extend with a default of 0; any other field returns the MAE field.
	 */
	public double getMAE(String field) {
		switch(field) {
			case "$": return extend.getDouble("MAEInMoney", 0);
			case "%": return extend.getDouble("MAEInPct", 0);
			default: return MAE; 
		}
	}
	
	/**
	 * Same unit choice as getMAE, using the MFE keys and field.
	 */
	public double getMFE(String field) {
		switch(field) {
			case "$": return extend.getDouble("MFEInMoney", 0);
			case "%": return extend.getDouble("MFEInPct", 0);
			default: return MFE; 
		}
	}
	
	public boolean isRealOrder() {
		// Only CloseType 18 marks an order as not real.
		return CloseType != 18;
	}

	public boolean isFilledOrder() {
		// True only for Buy (1), Sell (2), Balance (25) and Deposit (7); Withdrawal (8) and the
		// pending types return false.
		if(Type == 1 || Type == 2 || Type==25 || Type==7)
			return true;
		
		return false;
	}
}
