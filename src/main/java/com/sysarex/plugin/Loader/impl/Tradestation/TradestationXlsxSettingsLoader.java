/*
 * Reads a settings sheet into an SQSettings object, treating column A as the name and column B as
 * the value. The first row is skipped as a header, and rows where either cell is blank or holds
 * something other than text or a number are dropped. Any failure is logged and rethrown as a plain
 * Exception that keeps only the original message.
 */
package com.sysarex.plugin.Loader.impl.Tradestation;

import com.sysarex.lib.settings.SQSettings;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TradestationXlsxSettingsLoader {

	public static final Logger Log = LoggerFactory.getLogger("TradestationXlsxSettingsLoader");

	// --------------------------------------------------------------------------------
	
	public SQSettings load(Sheet settingsSheet) throws Exception {
		
		try {
		
			SQSettings settings = new SQSettings();

			String name = null;
			String value = null;

			int i = 0;
			for (Row row : settingsSheet) {
				i++;
				
				// skip header
				if (i == 1)
					continue;

				Cell cell1 = row.getCell(0);
				Cell cell2 = row.getCell(1);
				
				name = parseCellText(cell1);
				value = parseCellText(cell2);
				
				// A later row with the same name is passed to set again after the earlier one.
				if (name.trim().equals("") || value.trim().equals(""))
					continue;

				settings.set(name, value);
			}
			
			return settings;

		} catch (Exception ex) {
			Log.error("Exc.", ex);				
			throw new Exception("Cannot parse Settings. " + ex.getMessage());
		}
		
		
	}
	
	
	private String parseCellText(Cell cell) {
		if (cell == null)
			return "";
		
		switch (cell.getCellType()) {
		case STRING:
		    return cell.getStringCellValue();

		case NUMERIC:
		    // Numbers come back in Java double form, so a cell holding 14 yields "14.0".
		    return cell.getNumericCellValue() + "";

		default:
	    	return "";
		}
	}
	

}
