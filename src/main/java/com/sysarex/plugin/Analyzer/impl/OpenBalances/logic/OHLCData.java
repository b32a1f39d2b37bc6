/*
 * One price bar: time in milliseconds, open/high/low/close, volume, and mae/mfe fields.
 */
package com.sysarex.plugin.Analyzer.impl.OpenBalances.logic;

public class OHLCData {
	public long time; 
	public double open;
	public double high;
	public double low;
	public double close;
	public long volume;
	
	public double mae;
	public double mfe;	
}
