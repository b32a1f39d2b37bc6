/*
 * Runs a download or export job for whichever currencies are marked selected, without going
 * through the panel. run checks the output directory setting first. applySettings then copies the
 * stored per-symbol selection onto the shared Currency objects, plus date ranges in console mode.
 * getSelectedCurrencies filters the list, and an Executor is created with the filtered list and
 * run. Failures are logged and reported as false rather than thrown, so callers only see a
 * boolean.
 */
package com.sysarex.plugin.TDD.impl.Dukascopy;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.snippets.TDDSettings;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.Currencies;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.Currency;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.Executor;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DukascopyTabEngine {

    public static final Logger Log = LoggerFactory.getLogger("DukascopyTabEngine");

    /**
     * run compares only against ACTION_DOWNLOAD, so any other string, not just ACTION_EXPORT,
     * selects the export task.
     */
    public static final String ACTION_DOWNLOAD = "download";
    public static final String ACTION_EXPORT = "export";

    public static boolean run(String action) throws Exception {
        try {
            if (TDDSettings.getValue("OutputDirectory.Path", TDDSettings.DEFAULT_OUTPUT_DIRECTORY_PATH) == null) {
                throw new Exception("Destination directory is not specified.");
            }

            // Must come before getSelectedCurrencies, because this is where stored selection flags
            // are written onto the Currency objects.
            applySettings();

            ArrayList<Currency> selectedCurrencies = getSelectedCurrencies();

            if (selectedCurrencies.isEmpty()) {
                throw new Exception("No currency selected.");
            }

            try {
                // task type: 0 = download, 1 = export
                Executor executor = new Executor(selectedCurrencies, action.equals(ACTION_DOWNLOAD) ? 0 : 1, null);
                // run returns whatever executor.get() yields, and an exception from either call is
                // caught below and turned into false.
                executor.execute();
                return executor.get();
            }
            catch (Exception ex) {
                Log.info("There was an error please check log file for detailed description.");
                Log.debug("Exc.", ex);
                return false;
            }
        }
        catch (Exception ex) {
            Log.info("Unable to start the application: " + ex.getMessage());
            Log.debug("Exc.", ex);
            return false;
        }
    }

    /**
     * Category rows are group headers, so they are skipped even when ticked. For example, a ticked
     * category holding two ticked symbols yields a list of two.
     */
    private static ArrayList<Currency> getSelectedCurrencies() {
        ArrayList<Currency> selectedCurrencies = new ArrayList<>();

        for (Currency cc : Currencies.getInstance().getAvailableCurrencies()) {
            if (cc.selected && !cc.isCategory)
                selectedCurrencies.add(cc);
        }

        return selectedCurrencies;
    }

    /**
     * Settings only override what they contain. A symbol with no stored key keeps its current
     * selected flag and dates.
     */
    public static void applySettings() {

        TDDSettings settings = TDDSettings.getInstance();

        for (Currency cc : Currencies.getInstance().getAvailableCurrencies()) {
            try {
                // symbol selection
                if (settings.contains(TDDSettings.getKeyDownloadSymbol(cc.symbol))) {
                    String symbolSelected = settings.getString(TDDSettings.getKeyDownloadSymbol(cc.symbol));
                    // Boolean.valueOf gives true only for "true" in any letter case, so any other
                    // stored text deselects the symbol.
                    cc.selected = Boolean.valueOf(symbolSelected);
                }

                // Date bounds are read from settings only in console mode, and the literal "auto"
                // leaves that bound as it already is on the Currency.
                if (MainApp.runInConsole()) {

                    if (settings.contains(TDDSettings.getKeyDownloadSymbolFrom(cc.symbol))) {
                        String fromStr = settings.getString(TDDSettings.getKeyDownloadSymbolFrom(cc.symbol));
                        if (!fromStr.equals("auto")) {
                            cc.downloadDateFrom = TDDSettings.parseDate(fromStr);
                        }
                    }

                    if (settings.contains(TDDSettings.getKeyDownloadSymbolTo(cc.symbol))) {
                        String toStr = settings.getString(TDDSettings.getKeyDownloadSymbolTo(cc.symbol));
                        if (!toStr.equals("auto")) {
                            cc.downloadDateTo = TDDSettings.parseDate(toStr);
                        }
                    }
                }
            }
            catch (Exception ex) {
                // A bad entry for one symbol is logged and the loop continues, so the remaining
                // symbols still get their settings.
                Log.error("Exc.", ex);
            }
        }
    }
}
