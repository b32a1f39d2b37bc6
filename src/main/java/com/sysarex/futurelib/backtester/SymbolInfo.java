/*
 * Holds the spec of one instrument for a backtest. clone builds a new instance field by field, and
 * every field is a primitive or a String, so the copy shares nothing mutable with the original.
 */
package com.sysarex.futurelib.backtester;

import java.io.Serializable;

/**
 * Instrument spec: pointValue is money per 1.0 of price for size 1.
 */
public class SymbolInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String symbol;
	public double pointValue;
	public double tickSize;
	public double tickStep;
	public boolean recognizedFromOrders = false;
	public int dataType;

	@Override
	public SymbolInfo clone() {
		SymbolInfo si = new SymbolInfo();
		si.symbol = symbol;
		si.pointValue = pointValue;
		si.tickSize = tickSize;
		si.tickStep = tickStep;
		si.recognizedFromOrders = recognizedFromOrders;
		si.dataType = dataType;
		return si;
	}
}
