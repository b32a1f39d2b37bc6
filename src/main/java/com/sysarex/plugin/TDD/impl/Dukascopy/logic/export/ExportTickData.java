/*
 * Decodes one hour's LZMA-compressed .bi5 tick file from the download folder into TDDTickData
 * records and attaches them to the task data. call() builds the same
 * outputDirectory/symbol/year/month/day/HHh_ticks.bi5 path used for downloading and reports
 * progress. It returns the data without ticks when the file is missing, empty or undecodable.
 * decodeBi5File unpacks the whole file into memory, and getTickData then reads fixed 20-byte
 * records from that buffer until it runs out. Errors outside decoding mark the currency as errored
 * and are rethrown.
 */
package com.sysarex.plugin.TDD.impl.Dukascopy.logic.export;

import SevenZip.Compression.LZMA.Decoder;

import com.sysarex.lib.snippets.TDDSettings;
import com.sysarex.lib.time.SQTime;
import com.sysarex.plugin.TDD.impl.Dukascopy.gui.DukascopyTask;
import com.sysarex.plugin.TDD.impl.Dukascopy.libs.TDDUtils;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.Currency;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.Executor;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.TDDTickData;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.Task;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.TaskData;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExportTickData extends Task {
	
	public static final Logger Log = LoggerFactory.getLogger( "ProcessTickData" ); 

	/**
	 * Set at construction; a missing file for an hour on this date goes unreported, like weekend
	 * hours.
	 */
	private Date currentDate = new SQTime(new Date()).toDate();
	/**
	 * Held as fields only while decodeBi5File runs; its finally block closes both and resets them
	 * to null.
	 */
	private FileInputStream finStream = null;
	private BufferedInputStream inStream = null;
	
	/**
	 * Reused across calls on this instance: cleared at the start of call() and given to data as
	 * the same object, not a copy, so the next call's clear() also empties the list that data
	 * holds.
	 */
	private ArrayList<TDDTickData> tickDataList = new ArrayList<TDDTickData>();
	private ByteBuffer byteBuffer = null;
	/**
	 * One LZMA decoder per instance; decodeBi5File sets its properties again for every file.
	 */
	private Decoder decoder = new Decoder();	
		
	public ExportTickData() {
	}
		
	@Override
	public TaskData call() throws Exception {

		try {
			tickDataList.clear();
			
			int timestamp = data.timestamp;
			String outputDirectory = TDDSettings.getValue( "OutputDirectory.Path", TDDSettings.DEFAULT_OUTPUT_DIRECTORY_PATH );	
				
			// get dates / times
			SQTime sqTime = new SQTime(timestamp); 
			String year = String.valueOf(sqTime.getYear() + 1900);
			String month = TDDUtils.int2(sqTime.getMonth());
			String day = TDDUtils.int2(sqTime.getDay());
			String hour = TDDUtils.int2(sqTime.getHour());	
			int dotw = sqTime.getDayOfWeekOriginal();
			
			// set paths
			File file = new File(outputDirectory + "/" + data.currency.symbol + "/" + year + "/" + month + "/" + day + "/" + hour + "h_ticks.bi5");
			
			// data.text holds the absolute file path whatever the outcome, including the early
			// returns below.
			data.text = file.getAbsolutePath();
			
			// set status
			Currency currency = data.currency;
			// Same progress formula as the download step, e.g. totalSeconds 10000 with 4000
			// seconds between fromTimestamp and toTimestamp gives 60.
			int percent = (int) ((currency.totalSeconds - (currency.toTimestamp - currency.fromTimestamp)) * 100L / currency.totalSeconds);			
			data.currency.setStatus("Processing Tick data " + sqTime.toDateString() + " " + hour + ":00 (" + percent + " %)");
			DukascopyTask.repaintTable();
			
			// file not found
	        if( !file.exists()) {
	        	
	        	Date sqDate = sqTime.toDate();
	        	// Warns only when the day value is neither 0 nor 6 and the date is not
	        	// currentDate; any other missing file is skipped silently.
	        	if( dotw != 0 && dotw != 6 && sqDate.compareTo(currentDate ) != 0 ) {
	        		DukascopyTask.print("Missing data file! File: " + file.getAbsolutePath() + "\n");	        	
	    			Log.info( "Missing data file! File: " + file.getAbsolutePath() );
	        	}
	        	
	        	return data;
	        }        
	
	        // empty file
	        if( file.length() == 0 ) {
	        	// A zero-length file returns before decoding, leaving data.tickDataList as it was.
	        	return data;
	        }
	
	        
	        byteBuffer = decodeBi5File(file);	        
	        
	        if( byteBuffer == null ) {
	        	// decodeBi5File has already printed and logged the failure; the hour is just left
	        	// without ticks.
	        	return data;
	        }
	        
	        TDDTickData tickData = null;
	        // getTickData returns null once the buffer is exhausted, so every complete record is
	        // read and any shorter tail of bytes is dropped.
	        while (( tickData = getTickData( byteBuffer ) ) != null ) {
	            tickDataList.add(tickData);
	        }        	        
			
	        // set tick data
	        byteBuffer = null;		
			data.tickDataList = tickDataList;
			
			return data;
			
		} catch( Exception e ) {
			data.currency.setStatus("Cancelled - Error occured");
			data.currency.setProcessed(false);		
			data.currency.processType = Executor.ERROR_OCCURED;			
			DukascopyTask.repaintTable();			
			throw e;
		}
		
		
	}
	
    /**
     * Reads one record in ByteBuffer's default big-endian order: three ints (time, ask, bid) then
     * two floats (ask and bid volume), 20 bytes. Every tick gets the hour's data.timestamp as
     * timeStamp. Reading past the end throws BufferUnderflowException, which is turned into null.
     */
    private TDDTickData getTickData(ByteBuffer buffer)  {
        try {
        	TDDTickData tickData = new TDDTickData();
        	
        	tickData.timeStamp = data.timestamp;
        	tickData.time = buffer.getInt();         
        	tickData.ask = buffer.getInt();
        	tickData.bid = buffer.getInt();
        	tickData.askVolume = buffer.getFloat();
        	tickData.bidVolume = buffer.getFloat(); 
        	
        	// Zero volumes are stored as 1, so no tick from this reader carries a zero volume.
        	if( tickData.askVolume == 0 ) {
        		tickData.askVolume = 1;
        	}
        	
        	if( tickData.bidVolume == 0 ) {
        		tickData.bidVolume = 1;
        	}
            
            return tickData;
            
        	
        } catch ( Exception e ) {
        	return null;
        }
    }

    
    /**
     * Follows the .lzma header layout: 5 property bytes for the decoder, an 8-byte little-endian
     * uncompressed size, then the compressed stream, which is decoded whole into memory. Any
     * failure is printed and logged and yields null.
     */
    private ByteBuffer decodeBi5File(File file) {
    	
    	try {
	    	finStream = new FileInputStream(file);
	        inStream = new BufferedInputStream( finStream );
	        
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        
	        long inSize = 0;
	        int propertiesSize = 5;
	        
	        byte[] properties = new byte[propertiesSize];
	        if (inStream.read(properties, 0, propertiesSize) != propertiesSize) {
	            throw (new Exception("input .lzma file is too short"));
	        }
	
	        if (!decoder.SetDecoderProperties(properties)) {
	            throw ( new Exception("Incorrect stream properties") );
	        }
	
	        for (int i = 0; i < 8; i++) {
	            int v = inStream.read();
	            if (v < 0) {
	                throw (new Exception("Can't read stream size"));
	            }
	            // Byte i fills bits 8*i to 8*i+7, e.g. bytes 0x10, 0x27 followed by zeros give
	            // 0x2710 = 10000.
	            inSize |= (((long) v) << (8 * i));
	        }
	        
	        if (!decoder.Code(inStream, baos, inSize)) {
	            throw (new Exception("Error in data stream"));
	        }
	    	
	        return ByteBuffer.wrap( baos.toByteArray() );		
	        
		} catch (Exception e) {
			DukascopyTask.print( "Failed to decode .bi5 file. File: " + file.getAbsolutePath() + "\n" );        	
			Log.error( "Failed to decode .bi5 file. File: " + file.getAbsolutePath(), e );
			return null;
			
		} finally {
			try {
				if( finStream != null ) {
					finStream.close();
				}
				
				if( inStream != null ) {
					inStream.close();
				}

				finStream = null;
				inStream = null;				
			} catch (IOException e) { 
				Log.error( "Failed to close file. File: " + file.getAbsolutePath(), e );
			}
		}
		
    }
	
}
