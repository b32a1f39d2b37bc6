/*
 * Rewrites a currency's tick CSV into a second CSV, reparsing each line's timestamp with the
 * configured export time zone and optionally dropping weekend ticks. call() returns the data
 * untouched when the two paths coincide or the source file is missing. It then streams the file
 * line by line, updating progress from characters read, until the end or until the currency is
 * cancelled. On failure both files are closed, the currency is marked errored and the exception is
 * rethrown.
 */
package com.sysarex.plugin.TDD.impl.Dukascopy.logic.export;

import com.sysarex.lib.files.CsvWriter;
import com.sysarex.lib.snippets.TDDSettings;
import com.sysarex.lib.time.SQTime;
import com.sysarex.plugin.TDD.impl.Dukascopy.gui.DukascopyTask;
import com.sysarex.plugin.TDD.impl.Dukascopy.libs.TDDUtils;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.Executor;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.Task;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.TaskData;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.Timezone;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTimeZone;

public class ExportCustomTickData extends Task {

	/**
	 * Lenient, so out-of-range fields roll over instead of failing, e.g. day 32 of a month parses
	 * as day 1 of the following month.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat();

	private boolean removeWeekendData = TDDSettings.isEnabled( "Export.RemoveWeekendData", false );
	private DateTimeZone zone = DateTimeZone.forID( TDDSettings.getValue( "Export.Timezone", Timezone.DEFAULT_TIMEZONE ));		

	
	public ExportCustomTickData() {
		dateFormat.applyPattern("yyyy.MM.dd HH:mm:ss.SSS");
		dateFormat.setLenient(true);
	}
	
	@Override
	public TaskData call() throws Exception {
		
		SQTime dateTime = null;
		long totalBytes = 0;	
		
		DataInputStream in = null;
		CsvWriter csvWriter = null;
		
		try {

			data.currency.setStatus("Exporting tick data");
						
			String fromPath = TDDUtils.getCsvFilePath(data.currency.symbol, "tick", true);
			String toPath = TDDUtils.getCsvFilePath(data.currency.symbol, "tick", false);
			
			if (fromPath.equals(toPath)) {
				return data;
			}
			
			File csvFile1 = new File(fromPath);			
			if (!csvFile1.exists()) {
				return data;
			}
			
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(csvFile1)));
			
			csvWriter = new CsvWriter(toPath);
			csvWriter.openFile();					
							
			// Progress is characters read divided by the file size in bytes, with line terminators
			// not counted, e.g. a 2000-byte file after 500 characters reports 25 %.
			double increment = 100d / csvFile1.length();
			
			String strLine = null;
			// CANCELLED stops the loop early. The output is still closed and reported as 100
			// %.
			while ((strLine = in.readLine()) != null && data.currency.processType != Executor.CANCELLED) {
				
				totalBytes += strLine.length();			
				String[] split = strLine.split(",");
				
				// update progress bar
				int percent = (int) Math.round(increment * totalBytes);
				data.currency.setStatus("Exporting tick data (" + percent + " %)");
				DukascopyTask.repaintTable();
			
				// Only the first field is reparsed and the rest are written unchanged; a first
				// field that does not parse throws ParseException and aborts the whole export.
				dateTime = parseDate(split[0], zone);
			
				if (removeWeekendData) {				
					int dotw = dateTime.getDayOfWeekOriginal();
					if (dotw == 0 || dotw == 6) {
						// Skipped lines still advance the progress, since it is updated before
						// this filter.
						continue;	
					}
				}
				
				split[0] = dateTime.toString("yyyy.MM.dd HH:mm:ss.SSS");	
				csvWriter.write(split);
			}
			
			csvWriter.closeFile();
			in.close();
			
			data.currency.setStatus("Exporting tick data (100 %)");
			return data;
			
		} catch( Exception e ) {
			data.currency.setStatus("Cancelled - Error occured");
			data.currency.setProcessed(false);		
			data.currency.processType = Executor.ERROR_OCCURED;				
			if (csvWriter != null) {
				try { csvWriter.closeFile(); } catch (Exception ignored) { }
			}
			if (in != null) {
				try { in.close(); } catch (Exception ignored) { }
			}
			throw e;
		}
	}
		
	
	private SQTime parseDate(String datestr, DateTimeZone timezone) throws ParseException {
		Date parsedDate = dateFormat.parse(datestr);
		return new SQTime( parsedDate, timezone );				
	}
	
}
