/*
 * Downloads one hour of tick data for a currency from the configured server into
 * outputDirectory/symbol/year/month/day/HHh_ticks.bi5, skipping hours whose file is already on
 * disk. call() derives the local path and the URL from data.timestamp, reports progress, then asks
 * downloadWebData for the response stream up to three times before giving up. A null stream means
 * the server returned no file for that hour, so nothing is written. Otherwise the stream is saved
 * and updateCurrencyInfo widens the currency's downloaded range. Any failure marks the currency as
 * errored and is rethrown.
 */
package com.sysarex.plugin.TDD.impl.Dukascopy.logic.download;

import com.sysarex.lib.snippets.TDDSettings;
import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.TDD.impl.Dukascopy.gui.DukascopyTask;
import com.sysarex.plugin.TDD.impl.Dukascopy.libs.DHttpClient;
import com.sysarex.plugin.TDD.impl.Dukascopy.libs.TDDUtils;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.Currency;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.Executor;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.Task;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.TaskData;

import java.io.File;
import java.io.InputStream;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadData extends Task {
	
	public static final Logger Log = LoggerFactory.getLogger( "DownloadData" ); 
	
	private DHttpClient httpClient = null;
	/**
	 * Fixed when the task object is created; downloadWebData compares each hour's date against it
	 * to stay quiet about gaps on the current day.
	 */
	private Date currentDate = new SQTime(new Date()).toDate();

	public DownloadData() {
		httpClient = new DHttpClient();
	}
		
	@Override
	public TaskData call() throws Exception {
		try {
			InputStream inputStream = null;
			
			int timestamp = data.timestamp;
			String outputDirectory = TDDSettings.getValue( "OutputDirectory.Path", TDDSettings.DEFAULT_OUTPUT_DIRECTORY_PATH );	
			
			// get dates / times
			SQTime sqTime = new SQTime(timestamp); 
			// The added 1900 shows getYear() counts from 1900, so this turns it into the
			// four-digit year used in both the folder and the URL.
			String year = String.valueOf(sqTime.getYear() + 1900);
			String month = TDDUtils.int2(sqTime.getMonth());
			String day = TDDUtils.int2(sqTime.getDay());
			String hour = TDDUtils.int2(sqTime.getHour());	
			int dotw = sqTime.getDayOfWeekOriginal();
			
			// set paths
			File dataDirectory = new File(outputDirectory + "/" + data.currency.symbol + "/" + year + "/" + month + "/" + day);		
			File dataFile = new File(dataDirectory, hour + "h_ticks.bi5");
			String link = "http://" + TDDSettings.getValue("Download.Server", "www.dukascopy.com/datafeed/") + data.currency.symbol + "/" + year + "/" +  month + "/" +  day + "/" +  hour + "h_ticks.bi5";
			
			// set status
			Currency currency = data.currency;
			// Progress is the part of totalSeconds not covered by toTimestamp - fromTimestamp,
			// e.g. totalSeconds 10000 with 2500 seconds left gives (10000 - 2500) * 100 / 10000 =
			// 75; the 100L keeps the product in long arithmetic so it cannot overflow int.
			int percent = (int) ((currency.totalSeconds - (currency.toTimestamp - currency.fromTimestamp)) * 100L / currency.totalSeconds);
			data.currency.setStatus("Downloading " + sqTime.toDateString() + " " + hour + ":00 (" + percent + " %)");
			DukascopyTask.repaintTable();
			
			// file exists
			if( dataFile.exists() ) {
				// Existence alone counts as done, whatever the file's size, and only data.text
				// records the skip.
				data.text = "File already exists: " + link;
				return data;
			}

			// try to get inputStream to download file, try it 3 times
			boolean somethingWrong = false;
			// Each failed attempt waits 10 s, including the third, so a dead connection costs
			// about 30 s before the exception below; a successful attempt resets somethingWrong
			// and breaks out.
			for( int i = 0; i < 3; i++ ) {
				try {
					inputStream = downloadWebData(link, dotw, timestamp);				
					somethingWrong = false;
				} catch( Exception e ) {
					somethingWrong = true;
					if( i == 0 ) {					
						DukascopyTask.print( "Waiting for internet connection!\n" );
						Log.info( "Waiting for internet connection!" );
					} else {
						DukascopyTask.print( "Waiting for internet connection (" + i + ")!\n" );
						Log.info( "Waiting for internet connection (" + i + ")!" );
					}
					Thread.sleep( 10000 );
					continue;
				}
				break;
			}

			// no internet
			if( somethingWrong ) {
				// Reached only when all three attempts threw.
				DukascopyTask.print( "No internet connection!\n" );
				Log.info( "No internet connection!" );
				throw new Exception( "No internet connection!" );
			} 
			
			// download the file if exists
			if (inputStream != null) {
				// Only a stream from a 200 response gets here; a null stream creates no directory
				// or file and leaves the downloaded range unchanged.
				dataDirectory.mkdirs();
				SQUtils.inputStreamToFile( inputStream, dataFile );
				inputStream.close();
				// Runs only after the file is written, so the recorded range covers hours actually
				// saved.
				updateCurrencyInfo( timestamp );
			}

			inputStream = null;
			return data;
			
		} catch( Exception e ) {
			// Any failure marks the currency ERROR_OCCURED and rethrows to the caller.
			data.currency.setStatus("Cancelled - Error occured");
			data.currency.setProcessed(false);		
			data.currency.processType = Executor.ERROR_OCCURED;			
			DukascopyTask.repaintTable();			
			throw e;
		}
	}

	private void updateCurrencyInfo( int timestamp ) {
		
		// Widens the downloaded range to include timestamp; a null bound counts as unset and takes
		// the first saved hour, so with bounds 7200 to 10800, saving 3600 lowers only the start.
		if( data.currency.getDownloadedDateTo() == null || timestamp > data.currency.getDownloadedDateTo() ) {
			data.currency.setDownloadedDateTo( timestamp );
		}
		
		if( data.currency.getDownloadedDateFrom() == null || timestamp < data.currency.getDownloadedDateFrom() ) {
			data.currency.setDownloadedDateFrom( timestamp );
		}		
	}
	
	
	/**
	 * dor is the day-of-week value from SQTime.getDayOfWeekOriginal(), and timestamp is only used
	 * to check whether the hour lies on the current date. Returns the content stream on status
	 * 200, null on any other status, and throws on connection errors.
	 */
	private InputStream downloadWebData( String link, int dor, long timestamp ) throws Exception {
		
		// a non-200 response yields null, connection failures are rethrown as "No internet connection!"
    	try {
    		
    		HttpResponse response = httpClient.createHttpResponse(link);
            if (response.getStatusLine().getStatusCode() != 200) {
            	
            	// no data for sunday and saturday, that's OK!
            	if (dor == 0 || dor == 6) {
            		return null;
            	}

            	// current day, the data are missing, we need to count with that
            	SQTime time = new SQTime((int)timestamp);            	
            	// A missing hour is reported only when its date differs from currentDate; for the
            	// current date a non-200 answer returns null silently.
            	if (time.toDate().compareTo(currentDate) != 0) {
            		DukascopyTask.print("Unable to download file " + link + "\n");
            		Log.info("Unable to download file " + link);
            	}
            	
            	return null;
            }

            // The caller owns this stream and closes it after copying it to disk.
            return (response.getEntity().getContent());
            
        } catch (java.lang.NoClassDefFoundError e) {
    		throw new Exception("NoClassDefFoundError: " + e.getMessage());
        } catch( Exception e ) {
        	Log.error( "No internet connection! Unable to download file " + link + "\nExc:", e);
    		throw new Exception( "No internet connection!" );
        }
    	
	}	

}
