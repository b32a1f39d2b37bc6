/*
 * Installs one special update in four steps that must run in order: download the archive to its
 * temp folder, unzip it into its internal folder, copy the unpacked files into the data path, then
 * store its id as the last special update. downloadToTemp sets update.tempPath, which
 * extractToInternal reads. Any failure aborts the remaining steps and is rethrown wrapped, so the
 * id is not stored and the same update can be picked on the next check.
 */
package com.sysarex.core.update;

import com.sysarex.core.utils.SQZipFile;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQUpdateInstaller {
    public static final Logger Log = LoggerFactory.getLogger("SQUpdateInstaller");

    public void install(SQUpdate update) throws Exception {
        try {
            downloadToTemp(update);
            extractToInternal(update);
            _install(update);
            // This runs last, only after every file is copied; SQUpdater compares the stored id to
            // skip special updates already installed.
            MainApp.getDb().setSetting(SQUpdateConsts.SQL_LAST_SPECIAL_UPDATE, update.id +"");
        } catch(Exception e) {
            Log.error("Failed to install update. Exc.", e);
            throw new Exception("Failed to install update.", e);
        }
    }

    // Copy everything from the update's internal dir to the data path,
    // except for the description dir
    private void _install(SQUpdate update) throws Exception {
        File dir = new File(SQUpdateConsts.updateInternalDir(update.id + ""));

        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                Log.debug("File: " + file.getAbsolutePath() + " => " +
                          MainApp.getDataPath());

                // The description dir is not copied
                if (!file.getName().equals(SQUpdateConsts.UPDATE_DESCRIPTION_DIR_NAME))
                    FileUtils.copyDirectoryToDirectory(file, new File(MainApp.getDataPath()));

            } else {
                Log.debug("File: " + file.getAbsolutePath() + " => " +
                          MainApp.getDataPath());

                FileUtils.copyFileToDirectory(file, new File(MainApp.getDataPath()));
            }
        }
    }

    private void downloadToTemp(SQUpdate update) throws Exception {
        update.tempPath = downloadUpdate(update.url, SQUpdateConsts.updateTempDir(update.id +""));
    }

    public String downloadUpdate(String url, String destPath) throws Exception {
        try {
            byte[] data = SQUtils.loadDataFromServer(url);
            // The data is decoded only to spot an HTML page: a response containing a closing html
            // tag means the server sent a page instead of the zip.
            String content = new String(data);
            if(content.contains("</html>")) {
                throw new Exception("File .zip not found.");
            }

            // The file keeps the last segment of the URL as its name, so .../u42.zip is saved as
            // u42.zip.
            String fileName = url.substring(url.lastIndexOf('/') + 1);
            return SQUtils.saveFileAs(data, destPath, fileName);
        } catch(Exception e) {
            Log.error("Exc.", e);
            throw new Exception("Unable to download the update. Url:" + url + "\nExc." + e);
        }

    }

    private void extractToInternal(SQUpdate update) throws Exception {
        // unzip into the update's internal dir
        SQZipFile.unzip(update.tempPath, SQUpdateConsts.updateInternalDir(update.id +""), false);
    }
}
