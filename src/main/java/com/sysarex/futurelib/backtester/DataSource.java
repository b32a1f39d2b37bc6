/*
 * Loads price data for a DataDefinition from a CSV file under the application data path and caches
 * it for the process, keyed by the definition's hash. getData loads on a cache miss through
 * loadData. loadData has OhlcLoader find the row indexes of the date range, widens the range
 * backwards by the reserved bars, and reads those rows. Callers get a new DataArrays built from
 * the cached one on every call.
 */
package com.sysarex.futurelib.backtester;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.plugin.SQChangeListener;
import com.sysarex.lib.time.SQTime;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataSource {

  public static final Logger Log = LoggerFactory.getLogger("DataSource");
  
  private static DataSource instance;
  public static DataSource getInstance() {
    // Created lazily on the first call and shared afterwards.
    if (instance == null) instance = new DataSource();
    return instance;
  }
  
  // posluchaci zmeny dat
  private ArrayList<SQChangeListener> changeListeners = new ArrayList<SQChangeListener>();
  
	/**
	 * Definitions with equal hashes share one loaded entry until clearCache.
	 */
	private HashMap<String, DataArrays> dataCache = new HashMap<String, DataArrays>();

	public DataArrays getData(DataDefinition dataDef) throws Exception {

		String key = dataDef.getHash();
		if (!dataCache.containsKey(key)) {
			dataCache.put(key, loadData(dataDef));
		}

		// Each call hands out a new DataArrays built from the cached one instead of the cached
		// object itself.
		return new DataArrays(dataCache.get(key));
	}
	
  public DataArrays getDataWithPrecision(DataDefinition dataDef, int precision) throws Exception {
    // Only precision 1 is supported; any other value throws.
    if (precision == 1) return getData(dataDef);
    throw new Exception("Not implemented yet!");
  }
	
	public DataArrays loadData(DataDefinition dataDef) throws Exception {

		// The path has the form <dataPath>/tests/data/<symbol>_<tf>.csv.
		String fileName = MainApp.getDataPath() + "/tests/data/" + dataDef.symbol + "_" + dataDef.tf + ".csv";
		
		File file = new File(fileName);
		if (!file.exists() || file.isDirectory()) throw new Exception("Data file '" + fileName +"' doesn't exist!"); 

	  OhlcLoader loader = new OhlcLoader();
	  
	  // parse file and find start and end indexes for the date range
	  loader.parseFile(file, dataDef.getDateFrom(), dataDef.getDateTo());
	  
	  int fromIndex = loader.startIndex;
	  int toIndex = loader.endIndex;
	  
	  // Earlier rows are loaded as warm-up, e.g. start row 500 with 200 reserved bars loads from
	  // row 300.
	  int loadIndex = fromIndex - dataDef.reserveBars;	  
	  
		// With too few earlier rows, loading starts at row 0 and the range start moves forward,
		// e.g. start 50 with 200 reserved bars becomes load 0 and start 200.
		if (loadIndex < 0) {
			loadIndex = 0;
			fromIndex = loadIndex + dataDef.reserveBars;
		}
		
		// More than 100 bars must remain after the range start.
		if (toIndex <= fromIndex + 100) throw new Exception("Too little data in '" + fileName + "'");

		DataArrays data = loader.loadData(file, loadIndex, toIndex);
		// Loading begins reserveBars rows before the range start, so the first in-range bar sits
		// at that offset in the loaded arrays.
		data.fromIndex = dataDef.reserveBars;
  	SQTime loadDate = new SQTime(data.time[0]);
  	SQTime fromDate = new SQTime(data.time[data.fromIndex]);
  	SQTime toDate = new SQTime(data.time[data.length - 1]);
  	Log.info("(1) Loaded data from ["+loadDate.toDateString()+"] " + fromDate.toDateString() + " to " + toDate.toDateString());
		
		return data;
	}

	public void clearCache() {
		dataCache.clear();
	}
}
