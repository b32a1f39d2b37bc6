package com.sysarex.lib.files;

import com.sysarex.lib.app.MainApp;

import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecentFilesAndPaths {
    public static final Logger Log = LoggerFactory.getLogger("HomeEAAPanel");
    
    public static final int RECENT_FILES_COUNT = 8;

    // config files
    public static final String CONFIG_FILES = "dirConfigFiles";

    // report files
    public static final String LOAD_REPORT = "dirReportsLoad";
    public static final String SAVE_REPORT = "dirReportsSave";
    public static final String MERGE_REPORTS = "dirMergeReports";
    
    public static final String HTML_REPORTS = "dirHtmReports";
    public static final String PDF_REPORTS = "dirPdfReports";

    // strategy
    public static final String LOAD_STRATEGY = "dirStrategiesLoad";
    public static final String SAVE_STRATEGY = "dirStrategiesSave";

    // others
    public static final String CSV_REPORTS = "dirCsvReports";

    /**
     * Gets saved path, falling back to a default under the data path
     *
     * @param type
     * @return
     */
    public static String getPath(String type) {
        String dir = null;
        String temp = null;
        
        // LOAD_STRATEGY and SAVE_STRATEGY get no default and return null unless a setting was
        // saved. Any other unlisted type falls back to the strategies folder.
        if (type.equals(CONFIG_FILES)) {
            dir = MainApp.getDataPath() + "settings";
        } else if (type.equals(HTML_REPORTS)) {
            dir = MainApp.getDataPath() + "html_reports";
        } else if (type.equals(MERGE_REPORTS)) {
            dir = MainApp.getDataPath() + "reports";
        } else if (!type.equals(LOAD_STRATEGY) && !type.equals(SAVE_STRATEGY)) {
            dir = MainApp.getDataPath() + "strategies";
        }

        // A stored setting always overrides the default.
        temp = MainApp.getDb().getSetting(type);
        if (temp != null) {
            dir = temp;
        }

        return dir;
    }

    /**
     * Saves path for newly generated files
     *
     * @param type dir ID
     * @param path full path of the new file
     */
    public static void savePath(String type, String path) {
        // A null or empty path is ignored, so a stored path is never cleared here.
        if (path == null || path.equals("")) {
            return;
        }

        // store directory path
        MainApp.getDb().setSetting(type, path);
    }

    /**
     * Adds file name to the recently loaded files
     *
     * @param fileName
     */
    public static void addToRecentlyLoaded(String fileName) {
        addToRecent("recentlyLoaded", fileName);
    }

    /**
     * Adds file name to the recently saved files
     *
     * @param fileName
     */
    public static void addToRecentlySaved(String fileName) {
        addToRecent("recentlySaved", fileName);
    }

    /**
     * Slots run from key_1, the newest, to key_8. The new name takes _1, and the old entries _1 to
     * _7 shift down, skipping empties and copies of the new name. The slots left over up to _8 are
     * then blanked. For example, old [a, b, c] plus b gives [b, a, c, "", ...].
     */
    private static void addToRecent(String key, String fileName) {
        // separate process because we need to save N values and always always overwriting orders
        HashMap<String, String> mapToSave = new HashMap<String, String>();
        mapToSave.put(key + "_1", fileName);

        // recent files
        HashMap<String, String> map = MainApp.getDb().getSettingsByPrefix(key + "_");

        // Slot 1 already holds the new name.
        int countToSave = 2;
        String temp;
        for (int i = 1; i < RECENT_FILES_COUNT; i++) {
            if (map.containsKey(key + "_" + i)) {
                temp = map.get(key + "_" + i);

                if (temp != null && !temp.equals("") && !mapToSave.containsValue(temp)) {
                    mapToSave.put(key + "_" + countToSave, temp);
                    countToSave++;
                }
            }
        }

        // insert empty values for rest
        for (int i = countToSave; i <= RECENT_FILES_COUNT; i++) {
            // because we are overwriting old first values
            mapToSave.put(key + "_" + i, "");
        }

        MainApp.getDb().saveSettings(mapToSave);
    }

    public static ArrayList<String> getRecentlyLoadedFiles() {
        return getRecent("recentlyLoaded");
    }

    public static ArrayList<String> getRecentlySavedFiles() {
        return getRecent("recentlySaved");
    }

    /**
     * Returns the non-empty entries in slot order, newest first, at most RECENT_FILES_COUNT of
     * them.
     */
    private static ArrayList<String> getRecent(String key) {
        ArrayList<String> recentFiles = new ArrayList<String>();
        HashMap<String, String> map = MainApp.getDb().getSettingsByPrefix(key + "_");

        for (int i = 1; i <= RECENT_FILES_COUNT; i++) {
            if (map.containsKey(key + "_" + i) && !map.get(key + "_" + i).equals("")) {
                recentFiles.add(map.get(key + "_" + i));
            }
        }

        return recentFiles;
    }

    /**
     * Slots are blanked rather than removed, because getRecent skips empty values.
     */
    public static void clearRecentlySavedFiles() {
        String key = "recentlySaved";
        HashMap<String, String> mapToSave = new HashMap<String, String>();
        for (int i = 0; i <= RECENT_FILES_COUNT; i++) {
            // because we are overwriting old first values
            mapToSave.put(key + "_" + i, "");
        }

        MainApp.getDb().saveSettings(mapToSave);
    }

    public static void clearRecentlyLoadedFiles() {
        String key = "recentlyLoaded";
        HashMap<String, String> mapToSave = new HashMap<String, String>();
        for (int i = 0; i <= RECENT_FILES_COUNT; i++) {
            // because we are overwriting old first values
            mapToSave.put(key + "_" + i, "");
        }

        MainApp.getDb().saveSettings(mapToSave);
    }
}
