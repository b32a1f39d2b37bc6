/*
 * Reads daily price rows from per-symbol CSV files, where each row is a yyyy.MM.dd date followed
 * by open, high, low, close and volume. dataExists finds a file's date span from its first and
 * last lines. load opens a file, and then hasNext and getNext walk it row by row. The open reader
 * and the last parsed record are fields, so one instance reads one file at a time.
 */
package com.sysarex.plugin.ChartItem.impl.HistoryTrend;

import com.sysarex.lib.files.LineByLineFileReader;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.text.SimpleDateFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HistoryDataReader{

	public static final Logger Log = LoggerFactory.getLogger("HistoryDataReader");

	private String dirPath;
	private SimpleDateFormat df = new SimpleDateFormat(HistoryTrend.DATE_FORMAT);
	
	private LineByLineFileReader reader;
	private String line;
	
	private HistoryTrendData data;

	public HistoryDataReader(String dirPath) {
		this.dirPath = dirPath;
		df.setLenient(true);
	}

	public DateRange dataExists(String symbol) {
		// dirPath is joined without a separator, so it must end with one.
		String path = dirPath + symbol + ".csv";
		File f = new File(path);

		// A missing file gives null. A file whose first or last date can't be read is deleted and
		// also gives null.
		try {
			if(f.exists()) {
				String first = SQUtils.readFirstLine(f);
				String last = SQUtils.readLastLine(f);
				DateRange res = new DateRange();
				res.from = df.parse(first.split(",")[0]).getTime();
				res.to = df.parse(last.split(",")[0]).getTime();
				return res;
			}
		}
		catch(Exception e) {
			// throws exception if the file is empty, so we can clear this file
			f.delete();
		}
		return null;
	}
	
	public void load(String symbol) throws Exception{
		String path = dirPath + symbol + ".csv";
		// Closing the previous file first means repeated loads for different symbols don't leave
		// files open.
		if(reader != null) {
			reader.close();
			reader = null;
		}
		reader = new LineByLineFileReader(new File(path));
	}
	
	public boolean hasNext() throws Exception {
		return reader.hasNextLine();
	}
	
	/**
	 * Columns must come in the order date, open, high, low, close, volume. A short row or a bad
	 * number is logged and rethrown with the line text.
	 */
	public HistoryTrendData getNext() throws Exception{
		try {
			data = new HistoryTrendData();
			
			line = reader.getNextLine();
	
			String[] arr = line.split(",");
	
			data.time = df.parse(arr[0]).getTime();
			data.open = Double.parseDouble(arr[1]);
			data.high = Double.parseDouble(arr[2]);
			data.low = Double.parseDouble(arr[3]);
			data.close = Double.parseDouble(arr[4]);
			data.volume = Float.parseFloat(arr[5]);
			
			return data;
		}
		catch(Exception e) {
			Log.error("Cannot parse line: " + line + "\nExc.", e);
			throw new Exception("Cannot parse line: " + line + "\nExc.", e);
		}
	}
}
