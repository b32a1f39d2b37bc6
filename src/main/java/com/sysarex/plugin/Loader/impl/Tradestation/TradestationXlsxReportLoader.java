/*
 * Turns a TradeStation XLSX strategy report into a results group with one result per traded
 * symbol, plus a combined Portfolio result when the trades cover more than one symbol. The
 * workbook comes from the load cache or is parsed from the file. The Settings sheet goes to
 * TradestationXlsxSettingsLoader, and the List of Trades sheet goes to the portfolio or the
 * single-symbol orders loader, as detectPortfolioFormat decides. Each symbol's filtered orders,
 * settings and recognized symbol info are added to the group, and statistics are computed once at
 * the end.
 */
package com.sysarex.plugin.Loader.impl.Tradestation;

import com.sysarex.futurelib.backtester.SymbolInfo;
import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.loader.LoadCache;
import com.sysarex.lib.loader.LoaderProgress;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.settings.SQSettings;
import com.sysarex.lib.time.DateTimeParser;
import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TradestationXlsxReportLoader {

    public static final Logger Log = LoggerFactory.getLogger("TradestationXlsxReportLoader");

    private DateTimeParser fdtp = new DateTimeParser();

    public SQResultsGroup load(File file, LoaderProgress loaderProgress, LoadCache cache) throws Exception {
        XSSFWorkbook wb = null;
        try {
            if (loaderProgress != null)
                loaderProgress.printTask("Loading file.");

            // The parsed workbook is shared through the cache under this key, so a later load with
            // the same cache skips parsing and casts the stored object back to XSSFWorkbook.
            if (cache != null && cache.containsKey("ms_excel_xlsx")) {
                wb = (XSSFWorkbook) cache.get("ms_excel_xlsx");
            } else {
                try (FileInputStream fis = new FileInputStream(file)) {
                    wb = new XSSFWorkbook(fis);
                }
                if (cache != null)
                    cache.put("ms_excel_xlsx", wb);
            }
            
            SQResultsGroup results = new SQResultsGroup();
            results.set("SourceType", "TradeStation XLSX report");
            results.set("StrategyName", SQUtils.stripExtension(file.getName()));

            if (loaderProgress != null)
                loaderProgress.printTask("Recognizing settings.");

            TradestationXlsxSettingsLoader settingsLoader = new TradestationXlsxSettingsLoader();
            // When no sheet is named Settings, the fixed fallback index is used, and getSheetAt
            // throws if the workbook has fewer sheets, ending the load.
            SQSettings settings = settingsLoader.load(wb.getSheetAt(findSheetIndexByName(wb, "Settings", 7)));

            if (loaderProgress != null)
                loaderProgress.printTask("Recognizing orders.");

            String symbol = settings.getString("Symbol", "?");
            
            SQOrderList orders;
            ArrayList symbols;
            
            XSSFSheet ordersSheet = wb.getSheetAt(findSheetIndexByName(wb, "List of Trades",2));
            // The layout of the trade sheet, not the settings, decides whether symbols come from
            // each trade row or from the single settings symbol.
            boolean isPortfolio = detectPortfolioFormat(ordersSheet);
            
            if (isPortfolio) {
                TradestationPortfolioXlsxOrdersLoader ordersLoader = new TradestationPortfolioXlsxOrdersLoader();
                orders = ordersLoader.loadOrders(ordersSheet, loaderProgress);
                symbols = ordersLoader.getSymbols();
            } 
            else {
                TradestationXlsxOrdersLoader ordersLoader = new TradestationXlsxOrdersLoader();
                orders = ordersLoader.loadOrders(ordersSheet, symbol, loaderProgress);
                symbols = new ArrayList();
                symbols.add(symbol);
            }
            
            
            if (orders.isEmpty())
                throw new Exception("No orders found!");


            // Portfolio is appended only when there are at least two symbols, and it lands last,
            // so the loop below has already widened tickFrom and tickTo over every real symbol
            // before the Portfolio result reads them.
            if(symbols.size()>1){
                symbols.add("Portfolio");
            }


            SymbolsTable symbolsTable = new SymbolsTable();
            results.setSymbolsTable(symbolsTable);

            //always portfolio
            results.setBalanceOrders(orders.getBalanceOrders());

            // These hold the earliest open and the latest close across the per-symbol results,
            // with -1 meaning no value yet; ES spanning 1000..5000 and NQ spanning 800..4000 leave
            // 800 and 5000.
            long tickFrom = -1;
            long tickTo = -1;

            for (int iss = 0; iss < symbols.size(); iss++) {

                String fsymbol = (String) symbols.get(iss);
                //filter orders
                SQOrderList sorders;
                //the portfolio result uses all orders unfiltered
                if (fsymbol.equals("Portfolio")) {
                    sorders = orders;
                } else {
                    sorders = orders.filterBySymbol(fsymbol, false);
                }

                //recognize symbols info
                SymbolInfo symbolInfo = symbolsTable.recognizeSymbolInfo(fsymbol, sorders, "TradeStation");
                // The recognized info goes into the table even when it is null; the branch below
                // only picks the debug message.
                symbolsTable.addToSymbolInfo(fsymbol, symbolInfo);

                if (symbolInfo != null) {
                    Log.debug("Symbol Info recognized for '" + fsymbol + "' : Point value: " + symbolInfo.pointValue + ", Tick size:" + symbolInfo.tickSize);
                } else {
                    Log.debug("Symbol Info not recognized for '" + fsymbol + "'");

                }

                // Each result writes its own Symbol and dates into a clone, not into the settings
                // object loaded from the sheet.
                SQSettings result_settings = settings.clone();
                result_settings.set("Symbol", fsymbol);
                
                result_settings.set("Timeframe", "unknown");
                if(fsymbol.equals("Portfolio")){
                    result_settings.set("DateFrom", new SQTime(tickFrom));
                    result_settings.set("DateTo", new SQTime(tickTo));
                }else{
                    // The range takes the first order's open and the last order's close, so it
                    // depends on the list being in time order.
                    result_settings.set("DateFrom", new SQTime(sorders.get(0).OpenTime));
                    result_settings.set("DateTo", new SQTime(sorders.get(sorders.size() - 1).CloseTime));
                    if(tickFrom == -1 || tickFrom > sorders.get(0).OpenTime){
                        tickFrom = sorders.get(0).OpenTime;
                    }
                    if(tickTo == -1 || tickTo < sorders.get(sorders.size() - 1).CloseTime){
                        tickTo = sorders.get(sorders.size() - 1).CloseTime;
                    }
                }
                // Initial Capital defaults to 10000 when it is absent, and a value Double.valueOf
                // cannot parse, such as one with thousands separators, also falls back to 10000.
                String initDeposit = settings.getString("Initial Capital", "10000");
                try {
                    result_settings.set("InitialDeposit", Double.valueOf(initDeposit));
                } catch (Exception ex) {
                    result_settings.set("InitialDeposit", 10000d);
                }

                //create results
                SQResult result = new SQResult();
                result.setSettings(result_settings);
                result.setOrders(sorders);

                results.addResult(fsymbol, result);
            }

            // Statistics are computed once, after every symbol result and the Portfolio result
            // have been added.
            results.computeResultsStats();

            return results;

        } catch (Exception e) {
            Log.error("Exc.", e);
            throw e;

        } catch (NoClassDefFoundError acd) {
            // A class missing at runtime becomes a checked Exception that carries its message, so
            // callers that handle Exception see it as well.
            Log.error("Exc.", acd);
            throw new Exception("NoClassDefFoundError: " + acd.getMessage());

        } finally {
            // a workbook in the load cache stays open for the next loader tried on the file
            if (wb != null && cache == null)
                wb.close();
        }
    }

    /**
     * Looks a sheet up by its exact name and returns its position, or the caller's fallback index
     * when no sheet has that name; the fallback is not checked against the sheet count.
     */
    private int findSheetIndexByName(XSSFWorkbook wb, String sheetName, int defaultIndex) {
        XSSFSheet sheet = wb.getSheet(sheetName);
        if (sheet != null) {
            int index = wb.getSheetIndex(sheet);
            Log.debug("Found sheet '" + sheetName + "' at index " + index);
            return index;
        }
        Log.debug("Sheet '" + sheetName + "' not found, using default index " + defaultIndex);
        return defaultIndex;
    }

    /**
     * Judges the layout from the third row the iterator returns, and the iterator skips rows that
     * are physically absent. Cells present below getLastCellNum are counted there. A sheet with
     * fewer than three rows, or any exception while reading, gives the single-symbol format.
     */
    private boolean detectPortfolioFormat(XSSFSheet ordersSheet) {
        try {
            Iterator<Row> rowIterator = ordersSheet.iterator();
            int rowIndex = 0;
            
            while (rowIterator.hasNext()) {
                Row row = rowIterator.next();
                rowIndex++;
                
                if (rowIndex < 3) {
                    continue;
                }
                
                // Count non-null cells in this row
                int cellCount = 0;
                // getLastCellNum is one past the last cell index, or -1 for a row without cells,
                // so an empty row counts 0.
                short lastCell = row.getLastCellNum();
                
                for (int i = 0; i < lastCell; i++) {
                    Cell cell = row.getCell(i);
                    if (cell != null) {
                        cellCount++;
                    }
                }
                
                // The third row having 21 or more cells means Portfolio format
                return cellCount >= 21;
            }
            
            // Default to standard single symbol format
            return false;
        } catch (Exception e) {
            Log.debug("Failed to detect format, assuming standard format: " + e.getMessage());
            return false;
        }
    }

}
