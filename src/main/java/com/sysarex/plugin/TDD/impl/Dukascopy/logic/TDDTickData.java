package com.sysarex.plugin.TDD.impl.Dukascopy.logic;

/**
 * Tick information that is exported into CSV / temporary CSV.
 */
public class TDDTickData {

	public int timeStamp = 0;
	public int time = 0;	// stored in miliseconds
	
	public int ask = 0;
	public int bid = 0;
	public float askVolume = 0;
	public float bidVolume = 0;

	/**
	 * Combines the timestamp in seconds with the milliseconds part.
	 *  
	 * @return numbers of miliseconds since 1.1.1970
	 */
	public long getDateTime() {
		// Cast to long before multiplying. For example, timeStamp 1,700,000,000 gives
		// 1,700,000,000,000 ms plus time.
		return(((long)timeStamp*1000) + time);
	}
	
}
