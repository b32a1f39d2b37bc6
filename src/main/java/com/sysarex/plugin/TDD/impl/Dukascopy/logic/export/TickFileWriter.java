/*
 * Writes decoded ticks as CSV rows and checks whether an existing tick file can be resumed.
 * createWriter must run before writeData, and closeWriter ends the file. checkTickFile and the
 * static parseDate read the file's first and last lines to decide where writing can continue.
 */
package com.sysarex.plugin.TDD.impl.Dukascopy.logic.export;

import com.sysarex.lib.files.CsvWriter;
import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.TDD.impl.Dukascopy.libs.TDDUtils;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.PointFormat;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.TDDTickData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TickFileWriter {

	public static final Logger Log = LoggerFactory.getLogger( "TickFileWriter" );

	private CsvWriter csvWriter;
	private SQTime sqTime = new SQTime();
	
	private String filePath = null;
	private PointFormat pointFormat = null;	
	/**
	 * Reused as the row buffer for every write; the first tick overwrites the initial labels, and
	 * this class never writes them.
	 */
	private String[] data = new String[] { "Time", "Ask", "Bid", "AskVolume", "BidVolume" };

	public TickFileWriter(String filePath, PointFormat pointFormat) {		
		this.pointFormat = pointFormat;
		this.filePath = filePath;
	}

	public void createWriter() throws Exception {
		csvWriter = new CsvWriter( filePath );
		csvWriter.openFile( true );
	}
	
	public void closeWriter() {
		
		if( csvWriter != null ) {		
			csvWriter.closeFile();
		}
		
	}
		

	public boolean writeData(ArrayList<TDDTickData> tickData) {

		try {
			for (TDDTickData tick : tickData) {
				sqTime.setMiliS(tick.getDateTime());
				data[0] = sqTime.toString("yyyy.MM.dd HH:mm:ss.SSS");
				// Columns go out as time, bid, ask, bid volume, ask volume; prices are integer
				// values scaled by point and formatted by the currency's PointFormat.
				data[1] = pointFormat.format.format(tick.bid * pointFormat.point);
				data[2] = pointFormat.format.format(tick.ask * pointFormat.point);
				data[3] = TDDUtils.d2(tick.bidVolume);
				data[4] = TDDUtils.d2(tick.askVolume);
				csvWriter.write(data);
			}

			return true;
		} catch ( Exception e ) {
			// The first failing tick stops the loop; rows written before it stay in the file and
			// false is returned.
			Log.error("TickFileWriter - An error occurred while writing data to the file.", e );
			return false;
		}
		
	}

	
	/**
	 * Returns -1 when there is no file or it is empty. It deletes the file and returns -1 when the
	 * file does not start on fromDate, ends after toDate or has an unparsable first or last line.
	 * Otherwise it returns the last row's time rounded down to the hour.
	 */
	public int checkTickFile(int fromDate, int toDate) {
		
		int timestamp = -1;
		
		File file = new File(filePath);
		
		if (file.exists()) {
			try {
				
				String line = SQUtils.readFirstLine(file);

				if (line != null) {
					
					SQTime fileDate = parseDate(line);
	
					if (fileDate.getDate() == fromDate) {
						
						SQTime lastFileTime = parseDate(SQUtils.readLastLine(file));					
	
						if (lastFileTime.getDate() <= toDate) {
							timestamp = lastFileTime.getDateTime();
							// E.g. a last row at 7265 s gives 7265 - 65 = 7200, the start of that
							// hour.
							timestamp -= (timestamp % 3600);
						} else {
							throw new Exception("Different time range (to).");
						}
						
					} else {
						throw new Exception("Different time range (from).");
					}
				}
				
			} catch (Exception e) {
				file.delete();
				return -1;
			}
		}
		
		return timestamp;
		
	}
	
	public static SQTime parseDate(String line) throws Exception {		
		try {						
			String strTime = line.split(",")[0];
			// A new formatter with Locale.US is built per call and reads only the first CSV field;
			// any failure is rethrown with the whole line in the message.
			Date gmtTime = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Locale.US).parse(strTime);
			return new SQTime(gmtTime);
		} catch ( Exception e ) {
			throw new Exception("Failed to parse line (invalid date format). Line: " + line);
		}		
	}
}
