package com.sysarex.plugin.TDD.impl.Dukascopy.logic.export.higherTF;

/**
 * One tick (time, bid, volume) or one OHLC bar (time, open, high, low, close, volume).
 */
public class TickData
{
	/** epoch seconds */
	public int time;

	public float open;
	public float high;
	public float low;
	public float close;
	public float bid;

	public int volume;

	/**
	 * Clears all values; a low of 0 means "not set yet", and prices are positive, so a high of 0 is below any price.
	 */
	public void reset()
	{
		time = 0;
		open = high = low = close = bid = 0;
		volume = 0;
	}
}
