/*
 * Turns a spreadsheet sheet of trades into SQOrders, skipping its first two rows and making one
 * order from each pair of entry and exit rows. loadOrders flips an open flag after each row, and
 * parseRow reads entry or exit columns to match, with times stored as Excel serial numbers.
 * Reading stops at the first exit row marked "open", which leaves that trade out. It also stops at
 * a failing row once some orders exist.
 */
package com.sysarex.plugin.Loader.impl.Tradestation;

import com.sysarex.lib.loader.LoaderProgress;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;

import java.util.Iterator;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TradestationXlsxOrdersLoader {

	public static final Logger Log = LoggerFactory.getLogger("TradestationXlsxOrdersLoader");


	public SQOrderList loadOrders(final XSSFSheet sheet, String symbol, final LoaderProgress progress) throws Exception {
		SQOrder order = null;
		int rowIndex = 0;
		boolean open = true;
		SQOrderList orders = new SQOrderList();

		if (progress != null) {
			progress.setTotalLength(this.getNumberOfRows(sheet));
		}
		
		for (Row row : sheet) {
			if (progress != null) {
				progress.increaseReadLength(1);
			}
			
			// Rows 1 and 2 are skipped; rowIndex is 3 on the first entry row.
			if (++rowIndex < 3) {
				continue;
			}

			try {
				if (open) {
					order = new SQOrder();
					// Every order takes the caller's symbol, since no symbol column is read from
					// the sheet.
					order.Symbol = symbol;
					this.parseRow(row, order, open);
				} else {
					// false means the exit row reads "open", so the unfinished trade is dropped
					// and loading ends.
					if (this.parseRow(row, order, open)) {
						orders.add(order);
					} else {
						break;
					}
				}
			} catch (Exception e) {
				// A failure before any order is finished is rethrown; after that, the orders read
				// so far are returned.
				if (orders.size() > 0) {
					// incorrect trade definition reached, keep the orders loaded so far
					break;
				} else {
					throw e;
				}
			}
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
	
	private boolean parseRow(final Row row, SQOrder order, boolean open) throws Exception {
		try {
			if (open) {
				order.Ticket = Double.valueOf(row.getCell(0).getNumericCellValue()).intValue();
				order.Type = this.parseOpenType(row.getCell(1).getStringCellValue());
				order.OriginalType = order.Type;
				// Excel keeps date-times as serial day numbers; DateUtil.getJavaDate converts them
				// in the JVM's default time zone, and getTime gives milliseconds.
				order.OpenTime = DateUtil.getJavaDate(row.getCell(2).getNumericCellValue()).getTime();
				order.OpenPrice = row.getCell(4).getNumericCellValue();
				order.Size = row.getCell(6).getNumericCellValue();
				// Columns 12 and 13 are subtracted on both entry and exit rows, so the costs of
				// both legs add up in CommSwap.
				order.CommSwap -= row.getCell(12).getNumericCellValue();
				order.CommSwap -= row.getCell(13).getNumericCellValue();
				return true;
			} else {
				// Only a string cell reading "open" matches; a numeric time cell gives its number
				// or date text and never equals it.
				if (!this.getCellText(row.getCell(2)).equals("open")) {
					order.CloseTime = DateUtil.getJavaDate(row.getCell(2).getNumericCellValue()).getTime();
					order.ClosePrice = row.getCell(4).getNumericCellValue();
					order.PL = row.getCell(6).getNumericCellValue();
					order.CommSwap -= row.getCell(12).getNumericCellValue();
					order.CommSwap -= row.getCell(13).getNumericCellValue();
					order.CloseType = 1;
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			Log.error("Exc.", e);
			throw new Exception("Failed to parse row: " + this.printRow(row) + " - " + e.getMessage(), e);
		}
	}

	/**
	 * Matched case-insensitively, with buy/long checked before sell/short; text containing none of
	 * these words gives 0.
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
	
	
}
