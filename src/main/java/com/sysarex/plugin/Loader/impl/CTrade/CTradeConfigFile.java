/*
 * Builds, on the first getInstance call, a lookup from column type to the header texts that
 * identify it, read from a settings CSV, and answers which type a header text belongs to; both
 * order readers share this one instance.
 */
package com.sysarex.plugin.Loader.impl.CTrade;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.files.LineByLineFileReader;
import com.sysarex.lib.results.SQOrderConsts;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CTradeConfigFile {

	public static final Logger Log = LoggerFactory.getLogger("CTradeConfigFile");
	private static CTradeConfigFile instance = null;

	private HashMap<String, ArrayList<String>> availableColumns = new HashMap<String, ArrayList<String>>();
	
	public static CTradeConfigFile getInstance() {
		if (instance == null)
			instance = new CTradeConfigFile();

		return instance;
	}

	private CTradeConfigFile() {
		loadAvailabledColumns();
	}
	
	private void loadAvailabledColumns() {
		try {
			LineByLineFileReader file = new LineByLineFileReader(new File(MainApp.getDataPath() + "/settings/plugins/LoaderCTrade/cTrade.csv"));
			ArrayList<String> vacs = SQOrderConsts.getAvailableColumnTypes();
			
			String[] splitted;
			while (file.hasNextLine()) {
				// Each line is type;text;text..., e.g. a line "OpenTime;Open;Opened" would store
				// OpenTime -> [Open, Opened]; only the type is trimmed, and a repeated type
				// replaces its earlier list.
				splitted = file.getNextLine().split(";");
				String colType = splitted[0].trim();
				if (vacs.contains(colType)) {
					ArrayList<String> vals  = new ArrayList<String>();
					for (int i=1; i < splitted.length; i++)
						vals.add(splitted[i]);
					
					availableColumns.put(colType, vals);
				} else
					throw new Exception("Invalid column type '" + colType + "'.");				
			}
			
		}catch (Exception ex) {
			// An unknown type ends reading at that line and the error is only logged, so types
			// read before it stay and later lines are dropped.
			Log.error("Exc.", ex);
		}
		
	}
	
	public String findTypeByName(String name) throws Exception {
		// A name matches when it contains any stored text, e.g. "Open time" matches "Open"; if
		// texts of two types match, HashMap iteration order decides which type is returned.
		for(Map.Entry<String, ArrayList<String>> e : availableColumns.entrySet()) {
			ArrayList<String> vals = e.getValue();
			for(String v : vals) {
				if (name.contains(v)) {
					return e.getKey();
				}
			}
		}
		
		throw new Exception("Column type not recognized '" + name + "'");
	}
	
}
