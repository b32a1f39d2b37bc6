/*
 * Reads a trades sheet into an SQOrderList, treating each trade as an opening row followed by a
 * closing row that together fill one SQOrder. The first data row fixes the layout: more than 16
 * present cells selects parseRowWithSymbol, and fewer selects parseRow with the caller's symbol
 * name. While parsing, distinct symbols are gathered into the symbols field, which the caller
 * reads after loadOrders returns; the field keeps growing across calls on the same instance.
 */
package com.sysarex.plugin.Loader.impl.Multicharts;

import com.sysarex.lib.loader.LoaderProgress;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultichartsOrdersLoader {
	public static final Logger Log = LoggerFactory.getLogger("MultichartsOrdersLoader");
	
	/**
	 * Skips rows whose first cell is not numeric. Among the first four rows these count as
	 * headers. Later, such a row ends reading once orders exist, because a different table
	 * follows; if no orders exist yet, it is skipped.
	 */
	public SQOrderList loadOrders(Sheet s, String symbolName, LoaderProgress progressBar) throws Exception {

		SQOrderList list = new SQOrderList();

		int rowIndex = 0;
		Iterator<Row> rowsIt;
		Row row;
		SQOrder order = null;
		// True while an opening row is expected; it flips only on rows that pass the numeric
		// check, so skipped rows never break the pairing.
		boolean open = true;
		// A Boolean rather than a boolean, so null can mean "layout not yet detected".
		Boolean separateSymbols = null;
		
		if(progressBar != null) {
			// Counting the rows costs a full extra pass over the sheet before parsing starts.
			progressBar.setTotalLength(getNumberOfRows(s));
		}
		
		rowsIt = s.iterator();
		while (rowsIt.hasNext()) {
			row = rowsIt.next();
			
			if(progressBar != null) {
				progressBar.increaseReadLength(1);
			}
			
			rowIndex++;

			// skip header or other floating rows
			try {
				// A missing cell gives a NullPointerException and a text cell makes POI throw;
				// both land in the catch as "not a data row".
				row.getCell(0).getNumericCellValue();
			} catch (Exception e) {
				// rowIndex starts at 1 for the first row, so rows 1 to 4 are tolerated as headers.
				if(rowIndex < 5) {
					continue;
				} else { //alternative sheet in the bottom such as Signals etc... ignoring...
					if(list.size() > 0) {
						return list;
					}
					continue;
				}
			}

			// Detection runs once, on the first data row, which is always an opening row.
			if(separateSymbols == null && open) {
				separateSymbols = detectFormat(row); 
			}
			
			// each trade takes two rows: the opening row followed by the closing row
			if (open) {
				order = new SQOrder();
				
				if (separateSymbols != null && separateSymbols) {
					parseRowWithSymbol(row, order, open, rowIndex);
				} else {
					parseRow(row, order, open, rowIndex, symbolName);
				}
			} else {
				if (separateSymbols != null && separateSymbols) {
					parseRowWithSymbol(row, order, open, rowIndex);
				} else {
					parseRow(row, order, open, rowIndex, symbolName);
				}
				// An order is added only after its closing row, so an opening row with no closing
				// row after it is never added.
				list.add(order);
			}
			open = !open;
			
		}

		return list;
	}
	
	// a row with more than 16 cells is the layout with symbol columns
	private boolean detectFormat(Row r) {
		int cnt = 0;
		
		try {
			// getLastCellNum is one past the last cell index, or -1 for a row with no cells, so
			// the loop does not run. Cells that exist but are blank still count; a row with 17
			// present cells selects the symbol layout.
			short ls = r.getLastCellNum();
			for (int s=0; s<ls; s++) {
				Cell c = r.getCell(s);
				if (c != null) {
					cnt++;
				}
			}
		} catch (Exception e) {
			return false;
		}
		
		if(cnt > 16) return true;
				
		return false;
	}


	private long getNumberOfRows(Sheet sheet) {
		long rows = 0;
		Iterator<Row> rowsIt = sheet.rowIterator();
		while(rowsIt.hasNext()) {
			rowsIt.next();
			rows++;
		}
		return rows;
	}

	private void parseRow(Row row, SQOrder order, boolean open, int rowIndex, String symbolName) throws Exception {
		try {
			
			// opening row: ticket 0, type 2, date 4 + time 5, price 6, size 7, P&L 8
			// closing row: date 4 + time 5, price 6
			if(open) {
				// The ticket cell is numeric, so 12.0 becomes 12.
				order.Ticket = (long) Double.valueOf(row.getCell(0).getNumericCellValue()).longValue();
				order.Symbol = symbolName;
				order.Type = parseOpenType(row.getCell(2).getStringCellValue());
				order.OriginalType = order.Type;
				// The date cell holds a whole Excel day number and the time cell holds a fraction
				// of a day; their sum, for example 45000 + 0.5, is noon of that day, and it is
				// turned into epoch milliseconds.
				order.OpenTime = DateUtil.getJavaDate(row.getCell(4).getNumericCellValue() + row.getCell(5).getNumericCellValue()).getTime();
				order.OpenPrice = row.getCell(6).getNumericCellValue();
				order.Size = row.getCell(7).getNumericCellValue();
				order.PL = row.getCell(8).getNumericCellValue();
			
				// Profit gives CloseType 3; zero or a loss gives 2.
				if(order.PL > 0) {
					order.CloseType = 3;
				} else {
					order.CloseType = 2;
				}
				
				// Keeps first-seen order and no duplicates, with a linear search per opening row.
				if(!symbols.contains(order.Symbol)) {
					symbols.add(order.Symbol);
				}
				
			} else {
				order.CloseTime = DateUtil.getJavaDate(row.getCell(4).getNumericCellValue() + row.getCell(5).getNumericCellValue()).getTime();
				order.ClosePrice = row.getCell(6).getNumericCellValue();
			} 
		} catch (Exception e) {
			Log.error("Exc.", e);
			// Adds the row number and the row's cell text to the message, and keeps the original
			// exception as the cause.
			throw new Exception(String.format("Failed to parse row %d: %s - %s", rowIndex, printRow(row), e.getMessage()), e);
		}

	}
	
	private void parseRowWithSymbol(Row row, SQOrder order, boolean open, int rowIndex) throws Exception {
		try {
			
			// opening row: ticket 0, symbol 1, type 3, date 5 + time 6, price 7, size 8, P&L 9
			// closing row: date 5 + time 6, price 7
			if(open) {
				order.Ticket = (long) Double.valueOf(row.getCell(0).getNumericCellValue()).longValue();
				// The symbol must be a text cell; a numeric cell throws and is reported through
				// the catch below.
				order.Symbol = row.getCell(1).getStringCellValue();
				order.Type = parseOpenType(row.getCell(3).getStringCellValue());
				order.OriginalType = order.Type;
				order.OpenTime = DateUtil.getJavaDate(row.getCell(5).getNumericCellValue() + row.getCell(6).getNumericCellValue()).getTime();
				order.OpenPrice = row.getCell(7).getNumericCellValue();
				order.Size = row.getCell(8).getNumericCellValue();
				order.PL = row.getCell(9).getNumericCellValue();
			
				if(order.PL > 0) {
					order.CloseType = 3;
				} else {
					order.CloseType = 2;
				}
				
				if(!symbols.contains(order.Symbol)) {
					symbols.add(order.Symbol);
				}
				
			} else {
				order.CloseTime = DateUtil.getJavaDate(row.getCell(5).getNumericCellValue() + row.getCell(6).getNumericCellValue()).getTime();
				order.ClosePrice = row.getCell(7).getNumericCellValue();
			} 
		} catch (Exception e) {
			Log.error("Exc.", e);
			throw new Exception(String.format("Failed to parse row %d: %s - %s", rowIndex, printRow(row), e.getMessage()), e);
		}

	}
	
	/**
	 * A case-insensitive substring match, so "Long Entry" gives 1 and "Short" gives 2. "long" is
	 * tested first, so text containing both words gives 1; anything else gives 0.
	 */
	private byte parseOpenType(String type) {
		if(type.toLowerCase().contains("long")) {
			return 1;
		}
		if(type.toLowerCase().contains("short")) {
			return 2;
		}
		return 0;
	}
	
	private String printRow(Row row) {
		// Every cell is followed by a comma, including the last one.
		String str = "";
		Iterator<Cell> cells = row.cellIterator();
		Cell cell;
		while(cells.hasNext()) {
			cell = cells.next();
			str += getCellText(cell) + ",";
		}
		return str;
	}
	
	// function used by printRow
	private String getCellText(Cell cell) {
	    // Formula, boolean and blank cells give empty text.
	    switch (cell.getCellType()) {
	        case STRING:
	            return cell.getStringCellValue();

	        case NUMERIC:
	            // Date-formatted numeric cells print through Date.toString; other numbers print as
	            // doubles, for example "3.0".
	            if (DateUtil.isCellDateFormatted(cell)) {
	                return cell.getDateCellValue().toString();
	            } else {
	                return cell.getNumericCellValue() + "";
	            }
	    }
	    return "";
	}
		
	protected ArrayList<String> symbols = new ArrayList<String>();
	/**
	 * Returns the live field, so changes the caller makes, such as appending "Portfolio", show up
	 * in this loader's list.
	 */
	public ArrayList<String> getSymbols() {
		return symbols;
	}
	
}
