/*
 * Reads trades from a spreadsheet sheet whose rows after the first come in pairs, an entry row
 * followed by an exit row, and turns each pair into one SQOrder. loadOrders first gathers
 * entry-row date and time texts so the shared DateTimeParser can settle on a date format. It then
 * walks the rows with an open flag that flips after each row, so parseRow knows which columns to
 * read. The symbols list is shared state: each load empties it, entry rows add new symbols to it,
 * and getSymbols exposes it afterwards.
 */
package com.sysarex.plugin.Loader.impl.Tradestation;

import com.sysarex.lib.loader.LoaderProgress;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.time.DateTimeParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TradestationPortfolioXlsxOrdersLoader {

	public static final Logger Log = LoggerFactory.getLogger("TradestationPortfolioXlsxOrdersLoader");

	/**
	 * The same parser instance is set up by recognizeDateFormat and then used by parseRow, so the
	 * recognition step has to run first.
	 */
	private DateTimeParser fdtp;
	
	
	public TradestationPortfolioXlsxOrdersLoader() {
		fdtp = new DateTimeParser();
	}
	
	
	public SQOrderList loadOrders(final XSSFSheet sheet, final LoaderProgress progress) throws Exception {
		SQOrder order = null;
		int rowIndex = 0;
		boolean open = true;
		SQOrderList orders = new SQOrderList();
		
		symbols.clear();

		if (progress != null) {
			progress.setTotalLength(this.getNumberOfRows(sheet));
		}
		// Runs before any row is parsed because parseRow's parse calls depend on the format it
		// settles; it throws when no entry row has both a date and a time.
		recognizeDateFormat(sheet);
		
		for (Row row : sheet) {
			if (progress != null) {
				progress.increaseReadLength(1);
			}
			
			// Only the first row is skipped; rowIndex is 1 on it.
			if (++rowIndex < 2) {
				continue;
			}

			try {
				// An entry row starts a new order, and the exit row after it completes the order
				// before it is added, so a trailing entry row with no exit never reaches the list.
				if (open) {
					order = new SQOrder();
					parseRow(row, order, open);
				} else {
					parseRow(row, order, open);
					orders.add(order);
				}
			} catch (Exception e) {
				// With no finished order yet, the failure is rethrown instead of an empty list
				// being returned.
				if (orders.size() > 0) {
					// incorrect trade definition reached, keep the orders loaded so far
					break;
				} else {
					throw e;
				}
			}
			// Flipped after every parsed row: row 2 is an entry, row 3 its exit, row 4 the next
			// entry.
			open = !open;
		}

		return orders;

	}

	private long getNumberOfRows(final XSSFSheet sheet) {
		long numberOfRows = 0;
		Iterator<Row> iterator = sheet.rowIterator();
		while (iterator.hasNext()) {
			iterator.next();
			numberOfRows++;
		}
		return numberOfRows;
	}

	private String printRow(Row row) {
	     String rowString = "";
	     Iterator<Cell> cellIterator = row.cellIterator();
	     while(cellIterator.hasNext()) {
	         Cell cell = cellIterator.next();
	         rowString += getCellText(cell) + ",";
	     }
	     return rowString;
	}

	/**
	 * Gives the text that parsing cleans and compares: date-formatted numbers become
	 * Date.toString() text, other numbers their double text (12.5 gives "12.5"), and other cell
	 * types an empty string.
	 */
	private String getCellText(Cell cell) {
	    switch (cell.getCellType()) {
	        case NUMERIC:
	            if (DateUtil.isCellDateFormatted(cell)) {
	                return cell.getDateCellValue().toString();
	            }
	            return cell.getNumericCellValue()+"";
	        case STRING:
	            return cell.getStringCellValue();
	        default:
	        	return "";
	    }
	}
	
	private void parseRow(final Row row, SQOrder order, boolean open) throws Exception {
		try {
			if (open) {
				order.Ticket = Double.valueOf(row.getCell(0).getNumericCellValue()).intValue();
				order.Symbol = row.getCell(3).getStringCellValue();
				order.Type = this.parseOpenType(row.getCell(4).getStringCellValue());
				order.OriginalType = order.Type;
				String date = this.getCellText(row.getCell(1)).trim();
				String time = this.getCellText(row.getCell(2)).trim();
				String dateTime = date + " " + time;
				order.OpenTime = this.fdtp.parse(dateTime).getMilis();
				// Currency text such as "$1,234.50" becomes 1234.5 once the dollar sign and
				// thousands separators are removed.
				order.OpenPrice = Double.parseDouble(this.getCellText(row.getCell(5)).replace("$", "").replace(",", "").trim());
				order.Size = row.getCell(6).getNumericCellValue();
				if (row.getCell(7) != null) {
					String comm = this.getCellText(row.getCell(7)).replace("$", "").replace(",", "").trim();
					// Commission lowers CommSwap, so a "$2.50" cell subtracts 2.5; the exit row
					// can subtract a second amount.
					if (!comm.isEmpty() && !comm.equals("0")) order.CommSwap -= Double.parseDouble(comm);
				}
				if (row.getCell(17) != null) {
					String mfe = this.getCellText(row.getCell(17)).replace("$", "").replace(",", "").trim();
					if (!mfe.isEmpty() && !mfe.equals("0")) order.MFE = Double.parseDouble(mfe);
				}
				if (order.PL > 0) {
					order.CloseType = 3;
				} else {
					order.CloseType = 2;
				}
				if (!this.symbols.contains(order.Symbol)) {
					this.symbols.add(order.Symbol);
				}
			} else {
				// An exit row whose second cell reads "open" leaves the close fields untouched,
				// but loadOrders still adds the order.
				if (!this.getCellText(row.getCell(1)).equals("open")) {
					String date = this.getCellText(row.getCell(1)).trim();
					String time = this.getCellText(row.getCell(2)).trim();
					String dateTime = date + " " + time;
					order.CloseTime = this.fdtp.parse(dateTime).getMilis();
					order.ClosePrice = Double.parseDouble(this.getCellText(row.getCell(5)).replace("$", "").replace(",", "").trim());
					String pl = this.getCellText(row.getCell(8)).replace("$", "").replace(",", "").trim();
					// Parenthesised negatives become a minus sign: "($1,250.00)" turns into
					// "(1250.00)" and then "-1250.00".
					if (pl.startsWith("(") && pl.endsWith(")")) pl = "-" + pl.substring(1, pl.length()-1);
					order.PL = Double.parseDouble(pl);
					if (row.getCell(7) != null) {
						String comm = this.getCellText(row.getCell(7)).replace("$", "").replace(",", "").trim();
						if (!comm.isEmpty() && !comm.equals("0")) order.CommSwap -= Double.parseDouble(comm);
					}
					if (row.getCell(15) != null) {
						String mae = this.getCellText(row.getCell(15)).replace("$", "").replace(",", "").trim();
						if (mae.startsWith("(") && mae.endsWith(")")) mae = mae.substring(1, mae.length()-1);
						// MAE is kept as a positive magnitude, with or without parentheses in the
						// cell.
						if (!mae.isEmpty() && !mae.equals("0")) order.MAE = Math.abs(Double.parseDouble(mae));
					}
					order.CloseType = 1;
				}
			}
		} catch (Exception e) {
			Log.error("Exc.", e);
			throw new Exception("Failed to parse row: " + this.printRow(row) + " - " + e.getMessage(), e);
		}
	}

	/**
	 * Matched case-insensitively, with buy/long checked before sell/short, so "Sell Short" gives 2
	 * and text containing none of these words gives 0.
	 */
	private byte parseOpenType(String type) {
		if (type.toLowerCase().contains("buy") || type.toLowerCase().contains("long")) {
			return 1;
		} else if (type.toLowerCase().contains("sell") || type.toLowerCase().contains("short")) {
			return 2;
		} else {
			return 0;
		}
	}
	
	/**
	 * Holds distinct symbols in first-seen order; getSymbols hands out this same list.
	 */
	protected ArrayList<String> symbols = new ArrayList<String>();
	
	public ArrayList<String> getSymbols() {
		return symbols;
	}

	
	/**
	 * Takes at most ten non-empty date-and-time texts from entry rows, using the same first-row
	 * skip and row alternation as loadOrders.
	 */
	private void recognizeDateFormat(final XSSFSheet sheet) throws Exception {
		List<String> samples = new ArrayList<String>();

		int rowIndex = 0;
		boolean open = true;
		for (Row row : sheet) {
			if (++rowIndex < 2) continue;
			if (open) {
				String date = this.getCellText(row.getCell(1)).trim();
				String time = this.getCellText(row.getCell(2)).trim();
				if (!date.isEmpty() && !time.isEmpty()) {
					String dateTime = date + " " + time;
					samples.add(dateTime);
				}
			}
			if (samples.size() >= 10) break;
			open = !open;
		}

		if (samples.isEmpty()) throw new Exception("No trades found.");

		try {
			this.fdtp.recognizeDateFormat(samples);
		} catch (Exception e) {
			throw new Exception(e.getMessage() + "\nSample: " + samples.get(0), e);
		}
	}
	
	
}
