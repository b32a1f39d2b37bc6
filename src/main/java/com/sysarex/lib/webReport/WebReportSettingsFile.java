/*
 * Saves and loads the report settings as key=value lines in an ini file under the data path.
 * saveToFile writes one key for each chart grid cell (named by column and row), one for each trade
 * column cell (named by a flat 1-based index), and the GenerateTrades flag, using NONE for empty
 * cells. loadFromFile first fills both lists with null slots up to grid size, then replaces each
 * slot whose key names a known class, so the lists keep their grid size even when the file is
 * missing or an entry is bad.
 */
package com.sysarex.lib.webReport;

import com.sysarex.core.gui.tables.tradelist.TradeListColumns;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.databank.TradeListColumn;
import com.sysarex.lib.files.TextFileWriter;
import com.sysarex.lib.plugins.SQPluginSettings;
import com.sysarex.lib.snippets.TradeAnalysisPane;
import com.sysarex.lib.snippets.TradeAnalysisPanes;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebReportSettingsFile
{
    public static final Logger Log = LoggerFactory.getLogger("WebReportSettingsFile");

    /**
     * Resolved once, when the class is loaded.
     */
    private static final String CONFIG_FILE_PATH = MainApp.getDataPath() + "/settings/webReport/htmReportSettings.ini";

    public void saveToFile(WebReportSettings settings) {

        TextFileWriter writer = null;
        try {

            writer = new TextFileWriter( new File(CONFIG_FILE_PATH) );
            int index;
            String type;
            TradeAnalysisPane chart;
            TradeListColumn column;

            for( int r=0; r<WebReportSettings.CHARTS_ROWS; r++ ) {
                for( int c=0; c<WebReportSettings.CHARTS_COLS; c++ ) {

                    // Row-major index: with 3 columns, row 1 column 0 gives index 3.
                    index = r*WebReportSettings.CHARTS_COLS + c;
                    type = WebReportSettings.NONE;

                    // Cells past the end of the list are written as NONE, so the file always holds
                    // a key for every cell.
                    if( index < settings.charts.size() ) {

                        chart = settings.charts.get(index);
                        // Only the simple class name is stored; loadFromFile resolves it back
                        // through findClassByName.
                        type = chart==null ? WebReportSettings.NONE : chart.getClass().getSimpleName();
                    }

                    writer.writeLine("EAA.WebReport.Charts.Chart.Column"+(c+1)+".Row"+(r+1)+".Type="+ type);
                }
            }

            for( int r=0; r<WebReportSettings.TRADES_ROWS; r++ ) {
                for( int c=0; c<WebReportSettings.TRADES_COLS; c++ ) {

                    index = r*WebReportSettings.TRADES_COLS + c;
                    type = WebReportSettings.NONE;

                    if( index < settings.tradeColumns.size() ) {

                        column = settings.tradeColumns.get(index);
                        type = column==null ? WebReportSettings.NONE : column.getClass().getSimpleName();
                    }

                    // Trade column keys use the flat index rather than row and column.
                    writer.writeLine("EAA.WebReport.TradeColumns.Column"+(index+1)+".Type="+ type);
                }
            }

            // Written as "true" or "false", matching what loadFromFile parses.
            writer.writeLine("EAA.WebReport.GenerateTrades="+ settings.generateTrades);

        } catch( Exception e ) {
            // Errors are logged, not thrown, so a partly written file may remain.
            Log.error("Exc.", e);
        } finally {
            if( writer != null ) {
                try {
                    writer.close();
                } catch( Exception e ) {
                    Log.error("Exc.", e);
                }
            }
        }
    }

    public WebReportSettings loadFromFile() {

        WebReportSettings settings = new WebReportSettings();

        try {

            // Pre-filling gives every cell a slot, so set() below cannot go out of range and
            // unmatched cells stay null.
            for (int r = 0; r < WebReportSettings.CHARTS_ROWS; r++) {
                for (int c = 0; c < WebReportSettings.CHARTS_COLS; c++) {
                    settings.charts.add(null);
                }
            }

            for (int r = 0; r < WebReportSettings.TRADES_ROWS; r++) {
                for (int c = 0; c < WebReportSettings.TRADES_COLS; c++) {
                    settings.tradeColumns.add(null);
                }
            }

            // If reading the file throws, the catch below returns the null-filled settings with
            // generateTrades false.
            SQPluginSettings pls = new SQPluginSettings( new File(CONFIG_FILE_PATH) );
            String key;
            String type;

            for (int r = 0; r < WebReportSettings.CHARTS_ROWS; r++) {
                for (int c = 0; c < WebReportSettings.CHARTS_COLS; c++) {

                    int index = r * WebReportSettings.CHARTS_COLS + c;

                    if( index > settings.charts.size() ) {
                        break;
                    }

                    key = "EAA.WebReport.Charts.Chart.Column"+(c+1)+".Row"+(r+1)+".Type";

                    // A missing key leaves its slot null.
                    if ( pls.contains(key) ) {

                        type = pls.getString(key);

                        if( !type.equals(WebReportSettings.NONE) ) {
                            try {
                                // A lookup failure is logged and leaves only this slot null; the
                                // other cells still load.
                                settings.charts.set(index, TradeAnalysisPanes.getInstance().findClassByName(type));
                            } catch (Exception e) {
                                Log.error("Exc.", e);
                            }
                        }
                    }
                }
            }

            for (int r = 0; r < WebReportSettings.TRADES_ROWS; r++) {
                for (int c = 0; c < WebReportSettings.TRADES_COLS; c++) {

                    int index = r * WebReportSettings.TRADES_COLS + c;

                    if( index > settings.tradeColumns.size() ) {
                        break;
                    }

                    key = "EAA.WebReport.TradeColumns.Column"+(index+1)+".Type";

                    if ( pls.contains(key) ) {

                        type = pls.getString(key);

                        if( !type.equals(WebReportSettings.NONE) ) {
                            try {
                                // Same per-slot handling as the charts, resolved through the trade
                                // list column registry.
                                settings.tradeColumns.set(index, TradeListColumns.getInstance().findClassByName(type));
                            } catch (Exception e) {
                                Log.error("Exc.", e);
                            }
                        }
                    }
                }
            }

            // A missing key defaults to "false"; Boolean.valueOf gives true only for "true",
            // ignoring case.
            settings.generateTrades = Boolean.valueOf( pls.getString("EAA.WebReport.GenerateTrades", "false") );

        } catch( Exception e ) {
            Log.error("Exc.", e);
        }

        return settings;
    }
}
