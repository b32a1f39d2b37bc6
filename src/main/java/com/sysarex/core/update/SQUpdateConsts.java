/*
 * Holds the default update server address, the names stored in the settings database, and helpers
 * that build per-update folder paths. Each update id gets one folder under the temp path for its
 * downloaded archive. It gets another under the internal updates path for its unpacked contents,
 * whose content subfolder holds a description page.
 */
package com.sysarex.core.update;

import com.sysarex.core.compilation.SQStructure;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.plugins.SQPluginSettings;

import java.io.File;

public class SQUpdateConsts {
    /**
     * Default check address, which SQUpdater uses when update.ini names no Update.Server.
     */
    public static final String URL = "http://autoupdate.example/updatescheck.php";

    public final static String UPDATES_DIR_NAME = "updates";
    public final static String UPDATES_DIR_PATH = SQStructure.INTERNAL_DIR_PATH +
                                                  UPDATES_DIR_NAME + "/";
    public final static String UPDATE_DESCRIPTION_DIR_NAME = "content";

    /**
     * Keys under which the ids of the last regular update and the last special update are stored.
     */
    public static final String SQL_LAST_AUTO_UPDATE = "lastAutoUpdate";
    public static final String SQL_LAST_SPECIAL_UPDATE = "lastSpecialUpdate";

    /**
     * Folder for the downloaded archive: id 42 gives TEMP_DIR_PATH + "updates/42/".
     */
    public static String updateTempDir(String updateId) {
        return SQStructure.TEMP_DIR_PATH + UPDATES_DIR_NAME + "/" + updateId + "/";
    }

    public static String updateInternalDir(String updateId) {
        return UPDATES_DIR_PATH + updateId + "/";
    }

    /**
     * The address the given key of settings/update.ini names ("Update.Server", "News.Server": host[:port]/path,
     * over http), else the given one.
     */
    public static String serverUrl(String key, String defaultUrl) throws Exception {
        File file = new File(MainApp.getDataPath() + "settings/update.ini");
        String address = file.exists() ? new SQPluginSettings(file).getString(key) : null;
        return address == null ? defaultUrl : "http://" + address;
    }

    public static String updateDescriptionPath(int updateId) {
        return UPDATES_DIR_PATH + updateId + "/" +
               UPDATE_DESCRIPTION_DIR_NAME + "/content.html";
    }
}
