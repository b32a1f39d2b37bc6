/*
 * Loads OHLC bars for a DataDefinition from a binary file, using the inherited openFile, readData,
 * tickData, reader and fileName. loadData first runs parseFile, which scans the file once to find
 * the first bar at or after lDateFrom and the last bar not after lDateTo. It then sets the load
 * window for the reserved bars according to the symbol's data type. Finally it reads the file a
 * second time and copies the bars in that window into a DataArrays. startIndex and endIndex are
 * instance state, set by parseFile and then adjusted by loadData.
 */
package com.sysarex.futurelib.backtester;

import com.sysarex.plugin.TDD.impl.Dukascopy.logic.export.higherTF.OhlcDataBinReader;
import com.sysarex.lib.time.SQTime;

import java.io.File;
import java.text.SimpleDateFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OhlcDataBinLoader extends OhlcDataBinReader {

    public static final Logger Log = LoggerFactory.getLogger("OhlcDataBinLoader");

	// start and end index
	public int	startIndex	= -1;
	/**
	 * -1 means not found yet; parseFile only sets startIndex while it is still -1.
	 */
	public int	endIndex	= -1;
	
	private DataDefinition dataDef;
	private SimpleDateFormat df = new SimpleDateFormat();
	
	public OhlcDataBinLoader(DataDefinition dataDef) {
	  this.dataDef = dataDef;
	}
	
	public DataArrays loadData() throws Exception {

	  int row = 0;
	  try {
      parseFile();

      int loadIndex = 0;
      
      // for data type 2 loading starts at the start index and the reserved bars are added after it,
      // otherwise the reserved bars are loaded before the start index
      
      SymbolInfo si = dataDef.getSymbolInfo();
	    if (si.dataType == 2) {
	      // For example, with start 500 and 200 reserved bars, loading begins at 500 and the range
	      // starts at 700.
	      loadIndex = startIndex;
	      startIndex += dataDef.reserveBars;
	    } else {
	      loadIndex = startIndex - dataDef.reserveBars;      
	      // With too few earlier bars, loading starts at index 0 and the range start moves forward
	      // by reserveBars.
	      if (loadIndex < 0) {
	        loadIndex = 0;
	        startIndex = loadIndex + dataDef.reserveBars;
	      }
	    }
	    
	    // More than 100 bars must remain after the range start.
	    if (endIndex <= startIndex + 100) throw new Exception("Too little data in '" + fileName + "'");
  
	    df.applyPattern("yyyy.MM.dd HH:mm");
	    DataArrays mainData = new DataArrays();
	    // The window is inclusive at both ends, e.g. load 300 and end 1000 give 701 slots.
	    mainData.initArrays(endIndex - loadIndex + 1);
	    
      openFile();
      try {
      
	    int index = 0;
	    SQTime lineTime = new SQTime();
	    
	    while (readData()) {
        row++;
	      
	      // Bars are counted from 0 in file order, which matches the indexes parseFile found.
	      if (index < loadIndex) {
	        ++index;
	        continue;
	      }
	      
        if (index > endIndex) break;
        
        lineTime.set(tickData.time);
        
        mainData.time[index - loadIndex] = lineTime.getMilis();
        mainData.data[0][index - loadIndex] = tickData.open;
        mainData.data[1][index - loadIndex] = tickData.high;
        mainData.data[2][index - loadIndex] = tickData.low;
        mainData.data[3][index - loadIndex] = tickData.close;
        mainData.data[4][index - loadIndex] = tickData.volume;
        
        ++index;
      }
      } finally {
        reader.close();
      }
      
      // In both branches the first in-range bar ends up reserveBars slots after the first loaded
      // bar.
      mainData.fromIndex = dataDef.reserveBars;
      
      SQTime loadDate = new SQTime(mainData.time[0]);
      SQTime fromDate = new SQTime(mainData.time[mainData.fromIndex]);
      SQTime toDate = new SQTime(mainData.time[mainData.length - 1]);     
      Log.info("(2) Loaded data from ["+loadDate.toDateString()+"] " + fromDate.toDateString() + " to " + toDate.toDateString());
        
      return mainData;
    } catch (Exception e) {
      Log.error("Unable to load data " + dataDef.hashCode(), e);
      // The message carries the number of bars read so far to show where reading stopped.
      throw new Exception("Unable to load data " + dataDef.hashCode() + ", row: " + row);
    }
	}
	
	private void parseFile() throws Exception {

    df.applyPattern("yyyy.MM.dd");
    
		File file = new File(fileName);
    if (!file.exists() || file.isDirectory()) throw new Exception("Data file '" + file.getAbsolutePath() + "' doesn't exist!"); 

    openFile();
    try {
    
    int index = 0;
    
    while (readData()) {
      // tickData.time is treated as seconds; the long literal 1000L makes the product a long
      // millisecond value comparable with lDateFrom and lDateTo.
      long lineTime = tickData.time * 1000L;

      // find start index
      if (startIndex == -1) {
        if (lineTime >= dataDef.lDateFrom) {
          startIndex = index;
          
          Log.debug("Start index found at " + index + " = " + SQTime.toDateString(lineTime));
        }
      } 
      
      if (lineTime >= dataDef.lDateTo) {
      	endIndex = index;
        
        // end index - last point that meets condition
        if (lineTime > dataDef.lDateTo) {
          // If the first bar at or past lDateTo is strictly after it, the bar before it is the
          // last one in range. For example, a bar at the next day's 00:00 at index 900 gives
          // endIndex 899.
          endIndex--;
        }
        
        Log.debug("End index found at " + index + "  " + endIndex + " = " + SQTime.toDateString(lineTime) + " " + SQTime.toDateMinuteString(lineTime) + " > " + SQTime.toDateMinuteString(dataDef.lDateTo));
        break;
      }
      ++index;
    }
    if (endIndex == -1) {
      // No bar reached lDateTo, so the range runs to the last bar read.
      endIndex = index - 1;
    }
    } finally {
      reader.close();
    }
    
	}
	
}
