/*
 * Downloads a symbol's daily price history from Yahoo Finance's CSV endpoint and rewrites it as a
 * local CSV file named after the symbol. The download method checks that the file path stays
 * inside the configured directory, fetches the data for the two dates, and rejects HTML replies.
 * It then writes the rows in reverse order and returns the file path.
 */
package com.sysarex.plugin.ChartItem.impl.HistoryTrend.historyData.YahooFinance;

import com.sysarex.lib.files.CsvWriter;
import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Scanner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class YahooFinanceDataDownloader {

	public final static Logger Log = LoggerFactory.getLogger( "YahooFinanceDataDownloader" );
	
	private String dirPath;
	
	public YahooFinanceDataDownloader( String dirPath ) {
		this.dirPath = dirPath;
	}
	
	public String download( String symbol, SQTime dateFrom, SQTime dateTo ) throws Exception {
		// dirPath is joined to the symbol with no separator, so dirPath needs a trailing one.
		String path = this.dirPath + symbol + ".csv";
		checkInsideDir( this.dirPath, path );

		int fromD = dateFrom.getDay();
		int fromM = dateFrom.getMonth();
		int fromY = dateFrom.getFullYear();

		int toD = dateTo.getDay();
		int toM = dateTo.getMonth();
		int toY = dateTo.getFullYear();

		String url = "http://real-chart.finance.yahoo.com/table.csv?s=" + URLEncoder.encode( symbol, "UTF-8" ) + "&a=" + fromM + "&b=" + fromD + "&c=" + fromY + "&d=" + toM + "&e=" + toD + "&f=" + toY + "&g=d";
		String resultData = SQUtils.getUrlContent( url, false );

		// An HTML page in place of CSV is taken to mean the symbol has no data.
		if( resultData.contains( "<html>" ) ) {
			Log.error( "'" + symbol + "' data don't exist. " + url );
			throw new Exception( "'" + symbol + "' data don't exist." );
		}

		CsvWriter csvFile = new CsvWriter( path );
		csvFile.openFile( true );
		try {
		SimpleDateFormat inputS = new SimpleDateFormat( "yyyy-MM-dd" );
		inputS.setLenient( false );

		SimpleDateFormat outputS = new SimpleDateFormat( "yyyy.MM.dd" );

		// Date, Open, High, Low, Close, Volume
		String[] line = new String[6];

		Scanner scan = new Scanner( resultData );

		if( scan.hasNextLine() ) scan.nextLine(); // remove column headers

		// reverse the line order
		ArrayList<String> resultLines = new ArrayList<String>();
		while( scan.hasNextLine() ) {
			// Inserting each row at index 0 reverses the order, so rows A, B, C are written as C,
			// B, A.
			resultLines.add( 0, scan.nextLine() );
		}

		for( String lineData : resultLines ) {
			// Date, Open, High, Low, Close, Volume, Adj Close
			String[] split = lineData.split( "," );

			// Turns 2015-03-07 into 2015.03.07; a non-lenient parse rejects impossible dates. The
			// Adj Close column is dropped.
			line[0] = outputS.format( inputS.parse( split[0] ) );

			line[1] = split[1]; // Open
			line[2] = split[2]; // High
			line[3] = split[3]; // Low
			line[4] = split[4]; // Close
			line[5] = split[5]; // Volume

			csvFile.write( line );
		}

		} finally {
			csvFile.closeFile();
		}
		return path;
	}

	private static void checkInsideDir( String dirPath, String path ) throws IOException {
		// Taking the parent of dirPath plus "x" gives the directory part, so /data/ becomes /data.
		String base = new File( dirPath + "x" ).getAbsoluteFile().getParentFile().getCanonicalPath();
		// The trailing separator keeps /database from passing as a path inside /data.
		if( !base.endsWith( File.separator ) ) base = base + File.separator;
		String target = new File( path ).getCanonicalPath();
		if( !target.startsWith( base ) ) {
			throw new IOException( "Invalid symbol file path: " + path );
		}
	}
}
