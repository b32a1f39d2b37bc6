/*
 * Reads a tick CSV line by line into the shared tickData: time from the first column, bid from the
 * second, and volume as the sum of the fourth and fifth. The raw text stays in line so callers can
 * count characters read.
 */
package com.sysarex.plugin.TDD.impl.Dukascopy.logic.export.higherTF;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.joda.time.DateTime;

public class TickDataCsvLoader
{
	public TickData tickData   = new TickData();

	protected DataInputStream reader = null;
	private SimpleDateFormat dateFormat = new SimpleDateFormat();
		
	public void openFile(File f) throws Exception
	{
		
		reader = new DataInputStream( new BufferedInputStream( new FileInputStream(f) ) );
			
		// Set in openFile, so parseDateTime works only after openFile. Lenient parsing rolls
		// out-of-range fields over, and times are read in the JVM's default time zone.
		dateFormat.applyPattern("yyyy.MM.dd HH:mm:ss.SSS");
		dateFormat.setLenient(true);
	}
	
	/**
	 * Current read line
	 */
	public String line = null;
	
	public boolean readData() throws Exception 
	{		
		line = reader.readLine();
		
		if( line == null)
			return false;
		
		try{
		
    		tickData.reset();
    		String[] splittedLine = line.split(",");
    		
    		//parse time
    		tickData.time = this.parseDateTime(splittedLine[0]);
    		//parse bid
    		tickData.bid = Float.valueOf(splittedLine[1]);
    		//parse volume
    		tickData.volume =  Float.valueOf(splittedLine[3].trim()).intValue();
    		tickData.volume += Float.valueOf(splittedLine[4].trim()).intValue();
    		// A tick whose total volume is zero counts as volume 1.
    		if (tickData.volume == 0) tickData.volume = 1;

    		return true;
		}
		catch(Exception e)
		{
			// Any parse failure, including a line with fewer than five columns, becomes an
			// exception naming the line; the cause is dropped.
			throw new Exception("Error parsing on line: " + line);
		}
	}
	
	// parse timestamp and return it as seconds since epoch
	public int parseDateTime(String str) throws ParseException {
	     DateTime dateTime = new DateTime(dateFormat.parse(str));	     
	     // Milliseconds are dropped, leaving whole seconds since the epoch as an int.
	     return (int) (dateTime.getMillis() / 1000);
	}
	
	
	public void closeFile() throws Exception
	{
		try {
			reader.close();			
		} catch (IOException e) {
			throw new Exception("Cannot close file.");
		}
	}


}
