/*
 * Reads the CSV layouts from the plugin's settings file once and keeps them in a single lazily
 * created instance. Each layout becomes a GeneralCsvFormat, and the list is kept in index order.
 * The orders loader fetches this list and tries each layout in turn.
 */
package com.sysarex.plugin.Loader.impl.GeneralCsv;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.plugins.SQPluginSettings;

import java.io.File;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeneralCsvFormats {
    
    public static final Logger Log = LoggerFactory.getLogger("GeneralCsvFormats");
    
    private static GeneralCsvFormats instance = null;
    
    private ArrayList<GeneralCsvFormat> availableFormats = new ArrayList<>();
    
    /**
     * The first call builds the instance and reads the settings file, and later calls return that
     * same object.
     */
    public static GeneralCsvFormats getInstance() {
        if (instance == null) {
            instance = new GeneralCsvFormats();
        }
        return instance;
    }

    private GeneralCsvFormats() {
        loadAvailabledFormats();
    }
    
    private void loadAvailabledFormats() {
        try {
            File f = new File(MainApp.getDataPath()+"/settings/plugins/LoaderGeneralCsv/GeneralCSVImport.ini");
            SQPluginSettings formats = new SQPluginSettings(f);
            // Only indices 0 to 99 are checked, and gaps are allowed. A layout exists only if its
            // LineFormat key is present; the other keys fall back to the defaults in
            // GeneralCsvFormat.
            for (int i=0; i<100; i++) {
                if (formats.contains("Format."+i+".LineFormat")) {
                    GeneralCsvFormat fl = new GeneralCsvFormat();
                    fl.number = i;
                    if (formats.contains("Format."+i+".SkipRow")) {
                        // A non-numeric SkipRow throws into the catch below, which ends the loop.
                        // Layouts added before it are kept and later ones are never read.
                        fl.skipRow = Integer.parseInt(formats.getString("Format."+i+".SkipRow"));
                    }
                    if (formats.contains("Format."+i+".Separator")) {
                        fl.separator = formats.getString("Format."+i+".Separator");
                    }
                    if (formats.contains("Format."+i+".DateFormat")) {
                        fl.dateFormat = formats.getString("Format."+i+".DateFormat");
                    }
                    // Column names are always split on commas, whatever Separator the layout uses
                    // for its data rows.
                    String[] format = formats.getString("Format."+i+".LineFormat").split(",");
                    for (String key: format) {
                        fl.lineFormat.add(key);
                    }
                    availableFormats.add(fl);
                }
            }
        } catch (Exception ex) {
            Log.error("Exc.", ex);
        }
    }

    public ArrayList<GeneralCsvFormat> getAvailableFormats() {
        // Returns the stored list itself, so every loader shares it.
        return availableFormats;
    }
}
