/*
 * Loads one symbol's price bars from a comma-separated text file into a map keyed by bar time in
 * milliseconds. load opens the file, then calls readData once per line until it returns null at
 * end of file, then closes the file. Each line holds date, time, open, high, low, close and
 * volume. The date and time are parsed with the "yyyy.MM.dd HH:mm" pattern and seconds are zeroed.
 * After load, timeFrom and timeTo hold the times of the first and last rows read.
 */
package com.sysarex.plugin.Analyzer.impl.OpenBalances.logic;

import com.sysarex.lib.time.SQTime;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataLoader {
	public static final Logger Log = LoggerFactory.getLogger("DataLoader");

	/**
	 * Working state (reader, current line, its fields, parsed date, time helper) is reused row
	 * after row, so one instance serves one load at a time.
	 */
	protected BufferedReader reader = null;
	private String line = null;
	private String[] data = null;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
	private Date date;
	private SQTime dt = new SQTime();
	/**
	 * Both stay -1 when the file has no rows.
	 */
	public long timeFrom;
	public long timeTo;
	
	private OHLCData readData() throws Exception {
		try {
		     this.line = this.reader.readLine();
		     if (this.line == null) { 
		    	 return null;
		     }
		    
		     this.data = this.line.split(",");
	         
		     // Fields 0 and 1 are joined with a space to match the pattern; a short or malformed
		     // line fails here or below and is wrapped into the rethrown exception.
		     this.date = this.dateFormat.parse(data[0] + " " + data[1]);
		     dt.set(this.date.getTime());
		     dt.setSecond(0);
		     
	         OHLCData ohlc = new OHLCData();
		     ohlc.time = dt.getMilis();
		     
		     ohlc.open = Double.valueOf(this.data[2]);
		     ohlc.high = Double.valueOf(this.data[3]);
		     ohlc.low = Double.valueOf(this.data[4]);
		     ohlc.close = Double.valueOf(this.data[5]);
	        
		     ohlc.volume = Long.valueOf(this.data[6]);

		     return ohlc;
		}
		catch (Exception exc) {
			Log.error("Exc.", exc);
		    throw new Exception("Failed to load data. Reason: " + exc.getMessage(), exc);
		}
	}
	
	private void openFile(File file) throws Exception {
		 reader = new BufferedReader(new FileReader(file));
	}

	private void closeFile() throws Exception {
		try {
			reader.close();
		} catch(IOException ioe) {
			throw new Exception("Cannot close file");
		}
	}

	public HashMap<Long, OHLCData> load(File file) throws Exception {
		HashMap<Long, OHLCData> datas = new HashMap<Long, OHLCData>();
		
		openFile(file);
		OHLCData data = null;
		timeFrom = -1;
		timeTo = -1;
		while ((data = readData()) != null) {
			// A later row with the same minute replaces the earlier one in the map, but timeTo
			// still moves to it.
			datas.put(data.time, data);
			if (timeFrom == -1)  {
				timeFrom = data.time;
			}
			timeTo = data.time;
		}
		closeFile();
		
		
		return datas;
	}
}
