/*
 * Folds a time-ordered stream of OHLC input bars into bars of one larger timeframe and passes each
 * finished bar to an OhlcWriterIface. The constructor opens the writer's file, run is called once
 * per input bar, and deinit must come last to write the still-open bar and close the file. Between
 * calls the open bar lives in the price, volume and periodStart fields. A bar closes when an input
 * lands on a period boundary, or when an input lies more than one period after periodStart.
 */
package com.sysarex.plugin.TDD.impl.Dukascopy.logic.export.higherTF;

import com.sysarex.lib.time.SQTime;

import java.util.Calendar;

public class HigherTFComputer
{
	/**
	 * Timeframe values are minutes, so timeframe*60 is a period in seconds. The negative values
	 * are markers, and only M5, M15, M30, H1, H4 and D1 have boundary and alignment rules below.
	 */
	public static final int TF_INTRADAY = -10;
	public static final int TF_VARIOUS  = -3; // Various timeframes
	public static final int TF_UNKNOWN  = -2; // Unknown timeframe
	public static final int TF_CURRENT  = -1; // Current timeframe
	
	public static final int TF_TICK     = 0;

	public static final int TF_BASE     = 1;
	
	public static final int TF_M1       = 1;
	public static final int TF_M5       = 5;
	public static final int TF_M14      = 14;
	public static final int TF_M15      = 15;
	public static final int TF_M30      = 30;
	public static final int TF_M53      = 53;
	
	public static final int TF_H1       = 60;
	public static final int TF_H2       = 120;
	public static final int TF_H4       = 240;

	public static final int TF_D1       = 1440;
    
	private OhlcWriterIface writer   = null;
	
	private int timeframe;
	
	private float openPrice;
	private float highPrice;
	private float lowPrice;
	private float closePrice;
	private int volume;
    
	/**
	 * Aligned start of the open bar as an epoch-seconds time from removePeriod; -1 until the first
	 * input arrives.
	 */
	private int periodStart = -1;

	int baseRow = 0;
	/**
	 * Number of input bars folded into the open bar.
	 */
	private int count;
	/**
	 * Counts bars that began off a boundary: the first one and each one opened after a gap.
	 */
	private int gaps = 0;
	
    public HigherTFComputer(int timeframe, OhlcWriterIface writer) throws Exception
    {
    	this.writer = writer;
    	this.writer.openFile();
    	
    	this.timeframe = timeframe;
	}

    public void deinit() throws Exception 
    {    
		// Writes the open bar without checking periodStart, so if run never ran, the time comes
		// from -1 and the prices are the initial field values.
		SQTime dt = new SQTime(periodStart);
		
	    if (this.timeframe == TF_D1)
	    {
			dt.setHour(0);
			dt.setMinute(0);
			dt.setSecond(0);
	    }
	    
		writer.write(dt.getDateTime(),  
					 this.openPrice, 
					 this.highPrice, 
					 this.lowPrice, 
					 this.closePrice, 
					 this.volume);
		
		writer.closeFile();
	}
	
    public void run(TickData data) throws Exception
    {
		SQTime dt;
				
		// if start of period
		if (isStartOfPeriod(dt = new SQTime(data.time)))
		{
			// save data and restart counting
			if (periodStart != -1)
			{			
				dt = new SQTime(periodStart);
				
			    // Rounds the hour down to a multiple of four, e.g. 14 becomes 12 and 23 becomes
			    // 20.
			    if (this.timeframe == TF_H4) // snap to the H4 boundary
			    {
			    	int hour = dt.getHour();
			    	if (hour != 0 && hour != 4 && hour != 8 && hour != 12 && hour != 16 && hour != 20)
			    	{
						if (hour > 20)
						{
							dt.setHour(20);
						}
			    		else if (hour > 16)
			    		{
							dt.setHour(16);
			    		}
			    		else if (hour > 12)
			    		{
							dt.setHour(12);
			    		}
			    		else if (hour > 8)
			    		{
							dt.setHour(8);
			    		}
			    		else if (hour > 4)
			    		{
							dt.setHour(4);
			    		}
			    		else
			    		{
							dt.setHour(0);
			    		}
			    	}
			    }
			    
			    // Only the hour is cleared here; minutes were already zeroed by removePeriod when
			    // periodStart was stored.
			    if (this.timeframe == TF_D1) // daily bars start at midnight
				    if (!(dt.getHour() == 0))
						dt.setHour(0);
					 		    
				writer.write(dt.getDateTime(),  
							 this.openPrice, 
							 this.highPrice, 
							 this.lowPrice, 
							 this.closePrice, 
							 this.volume);
			}
						
			// A D1 bar also opens on a date change, which may fall after midnight, so the time is
			// aligned down as in the gap branch.
			periodStart = removePeriod(new SQTime(data.time)).getDateTime();
			
			this.openPrice  = data.open;
			this.highPrice  = data.high;
			this.lowPrice   = data.low;
			this.closePrice = data.close;
			this.volume     = data.volume;
			
			this.count = 1;
		}
		// only count
		else if (this.periodStart != -1)
		{
			// gap in data, longer than one period
			if (data.time > periodStart + timeframe*60)
			{
				dt = new SQTime(periodStart);
				
			    if (this.timeframe == TF_H4) // snap to the H4 boundary
			    {
			    	int hour = dt.getHour();
			    	if (hour != 0 && hour != 4 && hour != 8 && hour != 12 && hour != 16 && hour != 20)
			    	{
						if (hour > 20)
						{
							dt.setHour(20);
						}
			    		else if (hour > 16)
			    		{
							dt.setHour(16);
			    		}
			    		else if (hour > 12)
			    		{
							dt.setHour(12);
			    		}
			    		else if (hour > 8)
			    		{
							dt.setHour(8);
			    		}
			    		else if (hour > 4)
			    		{
							dt.setHour(4);
			    		}
			    		else
			    		{
							dt.setHour(0);
			    		}
			    	}
			    }

			    if (this.timeframe == TF_D1) // daily bars start at midnight
				    if (!(dt.getHour() == 0))
						dt.setHour(0);
			    
			    ++gaps;
			    
				writer.write(dt.getDateTime(),  
							 this.openPrice, 
							 this.highPrice, 
							 this.lowPrice, 
							 this.closePrice, 
							 this.volume);

				periodStart = removePeriod(new SQTime(data.time)).getDateTime();

				this.openPrice  = data.open;
				this.highPrice  = data.high;
				this.lowPrice   = data.low;
				this.closePrice = data.close;
				this.volume     = data.volume;
				
				this.count = 1;
			}
			else
			{
				dt = new SQTime(data.time);
				
				// Inside the period the open stays, high and low widen, close follows the latest
				// input and volume accumulates.
				this.highPrice  = (float)Math.max(this.highPrice, data.high    );
				this.lowPrice   = (float)Math.min(this.lowPrice,  data.low     );
				this.closePrice = (float)data.close;
				this.volume     = this.volume + data.volume;

				this.count++;
			}
		}
		else if (this.periodStart == -1)
		{
			// The first input falls inside a period, so the bar starts at the aligned-down time,
			// e.g. an H1 input at 09:40:00 gives 09:00:00.
			dt = new SQTime(data.time);
	
			++gaps;
			
			periodStart = removePeriod(dt).getDateTime();

			this.openPrice  = data.open;
			this.highPrice  = data.high;
			this.lowPrice   = data.low;
			this.closePrice = data.close;
			this.volume     = data.volume;
			
			this.count = 1;
		}	
	}


	/**
	 * Moves dt forward one period in place, then aligns the minutes down; e.g. M15 at 10:07
	 * becomes 10:22 and then 10:15. Timeframes not listed leave dt unchanged.
	 */
	public SQTime addPeriod(SQTime dt)
	{
		if (this.timeframe == TF_H4)
		{
			dt.add(Calendar.HOUR_OF_DAY, 4);
			dt.setMinute(0);
		}
		else if (this.timeframe == TF_M5)
		{
			dt.add(Calendar.MINUTE, TF_M5);
			int min = dt.getMinute();
			dt.setMinute(min - min % TF_M5);
		}
		else if (this.timeframe == TF_M15)
		{
			dt.add(Calendar.MINUTE, TF_M15);
			int min = dt.getMinute();
			dt.setMinute(min - min % TF_M15);
		}
		else if (this.timeframe == TF_M30)
		{
			dt.add(Calendar.MINUTE, TF_M30);
			int min = dt.getMinute();
			dt.setMinute(min - min % TF_M30);
		}
		else if (this.timeframe == TF_H1)
		{
			dt.add(Calendar.HOUR_OF_DAY, 1);  
			dt.setMinute(0);
		}
		else if (this.timeframe == TF_D1)
		{
			dt.add(Calendar.DATE, 1);
			dt.setMinute(0);
		}
		return dt;
	}


	/**
	 * Aligns dt down in place: minutes, and for H4 the hour to a multiple of four. D1 midnight is
	 * done by the caller, and seconds are kept.
	 */
	public SQTime removePeriod(SQTime dt)
    {
		// Example: M15 at 10:37:20 subtracts 7 minutes to give 10:30:20; H4 at 13:27 gives 12:00
		// with the seconds kept.
		if (this.timeframe == TF_H4)
		{
			dt.setMinute(0); // H4 don't have minutes
			dt.setHour(dt.getHour() - dt.getHour() % 4);
		}
		else if (this.timeframe == TF_M5)
		{
			dt.add(Calendar.MINUTE, -(dt.getMinute() % TF_M5) );
		}
		else if (this.timeframe == TF_M15)
		{
			dt.add(Calendar.MINUTE, -(dt.getMinute() % TF_M15) );
		}
		else if (this.timeframe == TF_M30)
		{
			dt.add(Calendar.MINUTE, -(dt.getMinute() % TF_M30) );
		}
		else if (this.timeframe == TF_H1)
		{
			dt.setMinute(0); // H1 don't have minutes
		}
		else if (this.timeframe == TF_D1)
		{
			dt.setMinute(0); // D1 don't have minutes
		}
		
		return dt;
    }   

	/**
	 * Checks minute precision only, and unlisted timeframes always get false. D1 also reports a
	 * boundary when dt's date differs from periodStart's, so a day whose first input is after
	 * midnight still opens a bar.
	 */
	public boolean isStartOfPeriod(SQTime dt)
    {
		SQTime prevDt;
    	
		if (this.timeframe == TF_H4)
		{
			if (dt.getHour() % 4 == 0 && dt.getMinute() == 0)
				return true;
		}
		else if (this.timeframe == TF_M5  || 
				 this.timeframe == TF_M15 ||
				 this.timeframe == TF_M30)
		{
			if (dt.getMinute() % this.timeframe == 0)
				return true;
		}
		else if (this.timeframe == TF_H1)
		{
			if (dt.getMinute() == 0)
				return true;
		}
		else if (this.timeframe == TF_D1)
		{
			if (dt.getMinute() == 0 && 
				dt.getHour()   == 0)
				return true;
			
			prevDt = new SQTime(periodStart);
			
			if (!dt.toDateString().equals(prevDt.toDateString()))
				return true;
		}
		
		return false;
    }   
}
