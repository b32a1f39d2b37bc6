/*
 * Reads OHLC bars in two passes from a CSV file whose lines hold date, time, open, high, low,
 * close and volume. parseFile compares only the date column of each line with the requested range
 * to set startIndex and endIndex. loadData then re-reads the file and copies rows loadIndex
 * through toIndex into a DataArrays. DataSource calls the two methods in that order and widens the
 * start for reserved bars between the calls.
 */
package com.sysarex.futurelib.backtester;

import com.sysarex.lib.time.SQTime;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OhlcLoader {

  public static final Logger Log = LoggerFactory.getLogger("OhlcLoader");

	private SimpleDateFormat df = new SimpleDateFormat();
	
	// start and end index
	public int	startIndex	= -1;
	public int	endIndex	= -1;
  
	// csv file format: yyyy.MM.dd,HH:mm,Open,High,Low,Close,Volume 
	public void parseFile(File file, SQTime dateFrom, SQTime dateTo) throws Exception {
	
	  // A date-only pattern, so every line of a day parses to that day's start and the time column
	  // is ignored in this pass.
	  df.applyPattern("yyyy.MM.dd");
	  BufferedReader reader = new BufferedReader( new FileReader (file));
	  try {
	  
	  String line = null;
	  int index = 0;
	  
	  
	  String[] csvColumns = null;
	  
	  SQTime lineTime = new SQTime();
	  
	  while ((line = reader.readLine()) != null) {
      csvColumns = line.split(",");
        
      lineTime = new SQTime(df.parse(csvColumns[0]));

      // find start index
      if (startIndex == -1) {
        if (lineTime.compareTo(dateFrom) >= 0) {
          startIndex = index;
          // If the first line at or after dateFrom falls later than dateFrom, the start steps back
          // one row. For example, dateFrom on a day with no data and the next line at index 40
          // gives startIndex 39.
          if (startIndex > 0 && lineTime.compareTo(dateFrom) > 0) startIndex--;
          
          Log.debug("Start index found at " + index + " = " + lineTime.toDateString() + " - " + csvColumns[0]);
        }
      } 
      
      if (lineTime.compareTo(dateTo) >= 0) {
      	endIndex = index;
        
        // end index - last point that meets condition
        if (lineTime.compareTo(dateTo) > 0) {
          // A later date means this line is already past the range, so the previous row is the
          // last one kept.
          endIndex--;
        }
        
        Log.debug("End index found at " + endIndex + " <= " + lineTime.toDateString());
        break;
      }
      ++index;
    }
    if (endIndex == -1) {
    	// No line reached dateTo, so the range runs to the last line in the file.
    	endIndex = index - 1;
    }
    
    } finally {
      reader.close();
    }
	}
	
	
	public DataArrays loadData(File file, int loadIndex, int toIndex) throws Exception {

    df.applyPattern("yyyy.MM.dd HH:mm");
    
    DataArrays mainData = new DataArrays();
    // Sized inclusively: rows loadIndex through toIndex fill slots 0 through toIndex - loadIndex.
    mainData.initArrays(toIndex - loadIndex + 1);

    BufferedReader reader = new BufferedReader( new FileReader (file));
    try {
    
    String line = null;
    int index = 0;
    String[] csvColumns = null;
    while ((line = reader.readLine()) != null) {
    	
    	// Rows before the window are skipped without splitting or parsing them.
    	if (index < loadIndex) {
        ++index;
        continue;
    	}
    	
      if (index > toIndex) break;
      
    	csvColumns = line.split(",");        
      // Date and time columns are joined so each bar keeps its minute.
      SQTime lineTime = new SQTime(df.parse(csvColumns[0] + " " + csvColumns[1]));
    	mainData.time[index - loadIndex] = lineTime.getMilis();

      // Columns 2 to 6 go to data[0] through data[4] as open, high, low, close and volume.
      mainData.data[0][index - loadIndex] = Double.parseDouble(csvColumns[2]);
      mainData.data[1][index - loadIndex] = Double.parseDouble(csvColumns[3]);
      mainData.data[2][index - loadIndex] = Double.parseDouble(csvColumns[4]);
      mainData.data[3][index - loadIndex] = Double.parseDouble(csvColumns[5]);
      mainData.data[4][index - loadIndex] = Double.parseDouble(csvColumns[6]);

      ++index;
    }

    } finally {
      reader.close();
    }
		return mainData;
	}
}
