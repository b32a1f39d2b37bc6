/*
 * Keeps a flat list of column names for one file path, filled by load when constructed and written
 * back one name per line by saveToFile.
 */
package com.sysarex.core.gui.tables.simpleViewTable;

import com.sysarex.lib.files.LineByLineFileReader;
import com.sysarex.lib.files.TextFileWriter;

import java.io.File;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleTableView  {
	public static final Logger Log = LoggerFactory.getLogger("SimpleTableView");
	
	
	public ArrayList<String> columns = new ArrayList<>();
	public String fPath;
	
	public SimpleTableView(String fPath) {
		this.fPath = fPath;
		load();
	}

	public void load() {
		
		try {
			columns.clear();
			LineByLineFileReader reader = new LineByLineFileReader (new File(fPath));
			
			while(reader.hasNextLine()) {
				try {
					String line = reader.getNextLine();
					// Each comma-separated field becomes its own entry, so a line "A,B" loads the
					// same as the two lines "A" and "B"; a line that throws is logged and skipped.
					String[] data = line.split(",");
					
					for(String column : data) {
						columns.add(column);
					}
				}
				catch(Exception e) {
					Log.error("Exc. ", e);
				}
			}
		}
		catch (Exception e) {
			Log.error("Exc. ", e);
		}
	}

	public void saveToFile(SimpleTableView view) throws Exception {
		
		try {
			TextFileWriter writer = new TextFileWriter(new File(fPath));
			
			try {
				for(String column : columns) {
					writer.writeLine(column);
				}
			}
			finally {
				writer.close();
			}
		}
		catch (Exception e) {
			Log.error("Exc. ", e);
			// The failure is logged here and then rethrown so the caller can report it.
			throw e;
		}
	}
}
