/*
 * Asks the update server which updates are newer than the stored ids and sorts the reply into two
 * kinds. checkForUpdates reads the last regular and last special ids from the settings database
 * and posts device and licence fields through getAvailableUpdates. parseUpdates then picks the
 * lowest regular id and the highest uninstalled special one. A regular result is only saved as an
 * XML file whose name getUpdateName returns; a special one is held in specialUpdate until
 * installSpecialUpdate hands it, as is, to SQUpdateInstaller.
 */
package com.sysarex.core.update;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Checks the server for updates and installs special updates
public class SQUpdater {
    public static final Logger Log = LoggerFactory.getLogger("SQUpdater");

    public static boolean manualUpdateRequired = false;

    // Name of the saved update xml in the updates dir
    private String updateName = null;
    /**
     * Set by checkForUpdates when a regular update is found, and never cleared afterwards.
     */
    public String getUpdateName() {
        return updateName;
    }

    public boolean newUpdateExists() {
        return updateName != null;
    }

    /**
     * Kept across checks; a later check replaces it only with a special update of higher id.
     */
    private SQUpdate specialUpdate = null;

    public boolean specialUpdateExists() {
        return specialUpdate != null;
    }

    /**
     * Failures are logged and swallowed, so the caller gets no signal here; only a successful
     * install changes the stored last-special id.
     */
    public void installSpecialUpdate() {
        try {
            SQUpdateInstaller updateInstaller = new SQUpdateInstaller();
            updateInstaller.install(specialUpdate);
        } catch(Exception e) {
            Log.error("Exc.", e);
        }
    }

    public void checkForUpdates() throws Exception {
        try {
            String lastUpdateId = MainApp.getDb()
                    .getSetting(SQUpdateConsts.SQL_LAST_AUTO_UPDATE, "0");
            String lastSpecialUpdateId = MainApp.getDb()
                    .getSetting(SQUpdateConsts.SQL_LAST_SPECIAL_UPDATE, "0");

            String text = getAvailableUpdates(lastUpdateId);
            int minUpdateId = parseUpdates(text, Integer.valueOf(lastSpecialUpdateId));

            // -1 means the reply held no regular update, so no file is written and updateName
            // keeps its earlier value.
            if (minUpdateId > -1) {
                updateName = saveXml(text, minUpdateId);
            }

        } catch (Exception e) {
            Log.error("There was a problem checking for updates. Exc.", e);
            throw new Exception("There was a problem checking for updates. Exc.", e);
        }
    }

    private String saveXml(String text, int updateId) throws Exception {
        // For update id 12 the name is update_<product>_12.xml, written into the updates folder.
        String updateName = "update_" + MainApp.getProduct() + "_" + updateId + ".xml";

        File f = new File(SQUpdateConsts.UPDATES_DIR_PATH + updateName);
        SQUtils.stringToFile(f, text);
        return updateName;
    }

    /**
     * Returns the lowest regular id, or -1 when there is no updates element, no update children,
     * or no regular entry. Special entries never affect the result. Example: ids 5, 7 (special),
     * 3, 9 (special) with a last special id of 7 return 3, skip 7 as installed, and keep 9 as
     * specialUpdate.
     */
    private int parseUpdates(String text, int lastSpecialUpdateId) throws Exception {
        Document xml = SQUtils.stringToXml(text);
        Element elRoot = xml.getRootElement();
        Element elProgramUpdates = elRoot.getChild("updates");

        if (elProgramUpdates == null)
            return -1;

        List<Element> elUpdates = elProgramUpdates.getChildren("update");
        if (elUpdates.isEmpty())
            return -1;

        // find the minimum update id
        int minID = -1;
        for (Element elUpdate : elUpdates) {
            // A missing or non-numeric id attribute throws here, and checkForUpdates wraps it as a
            // failed check.
            int updateID = Integer.valueOf(elUpdate.getAttributeValue("id"));

            // {{ Special updates
            if (isSpecialReplace(elUpdate)) {
            	
            	// if we already installed it
            	if(lastSpecialUpdateId >= updateID)
            		continue;
            	
            	// if we already have different specialUpdate with same or newer Id
            	if(specialUpdate != null && specialUpdate.id >= updateID)
            		continue;
            	
                specialUpdate = new SQUpdate();
                specialUpdate.id = updateID;
                specialUpdate.url = elUpdate.getChildText("url");
                continue;
            }
            // }}

            if (minID == -1 ||
                updateID < minID) {
                minID = updateID;
            }
        }

        return minID;
    }

    /**
     * Case and surrounding spaces are ignored, so " TRUE " counts; a missing attribute or any
     * other value means a regular update.
     */
    private boolean isSpecialReplace(Element elUpdate) {
        String specialReplace = elUpdate.getAttributeValue("specialReplace");

        if(specialReplace == null)
            return false;

        if(specialReplace.trim().toLowerCase().equals("true"))
            return true;

        return false;
    }

    // Returns an xml string containing all new updates
    private String getAvailableUpdates(String id) throws Exception {
        try {

            Log.info("Checking for updates. Mode[" + MainApp.getMode() + "]");

            // Fields are URL-encoded name=value pairs joined by &, the form body format; a null
            // licence is sent as an empty value.
            String data =
                    URLEncoder.encode("product", "UTF-8") + "=" +
                            URLEncoder.encode(MainApp.getProduct(), "UTF-8");

            data += "&" +
                    URLEncoder.encode("version", "UTF-8") + "=" +
                    URLEncoder.encode(MainApp.getAppVersion() + "", "UTF-8");

            data += "&" +
                    URLEncoder.encode("id", "UTF-8") + "=" +
                    URLEncoder.encode(id, "UTF-8");

            String license = MainApp.getLicenseCode();
            if (license == null) license = "";
            data += "&" +
                    URLEncoder.encode("license", "UTF-8") + "=" +
                    URLEncoder.encode(license, "UTF-8");

            data += "&" +
                    URLEncoder.encode("mac", "UTF-8") + "=" +
                    URLEncoder.encode(MainApp.getMACaddress(), "UTF-8");

            data += "&" +
                    URLEncoder.encode("disksn", "UTF-8") + "=" +
                    URLEncoder.encode(MainApp.getDiskSN(), "UTF-8");

            data += "&" +
                    URLEncoder.encode("uniqid", "UTF-8") + "=" +
                    URLEncoder.encode(MainApp.getUniqID(), "UTF-8");

            data += "&" +
                    URLEncoder.encode("dateid", "UTF-8") + "=" +
                    URLEncoder.encode(MainApp.getDateID() + "", "UTF-8");

            data += "&" +
                    URLEncoder.encode("hardwareid", "UTF-8") + "=" +
                    URLEncoder.encode(MainApp.getHardwareID(), "UTF-8");

            data += "&" +
                    URLEncoder.encode("mode", "UTF-8") + "=" +
                    URLEncoder.encode(MainApp.getMode(), "UTF-8");

            URL url = new URL(SQUpdateConsts.serverUrl("Update.Server", SQUpdateConsts.URL));
            URLConnection urlConn = url.openConnection();
            // Enabling output makes the connection send the written body, which for HTTP makes the
            // request a POST.
            urlConn.setDoOutput(true);

            try (OutputStreamWriter wr = new OutputStreamWriter(urlConn.getOutputStream())) {
                wr.write(data);
                wr.flush();
            }

            return SQUtils.inputStreamToString(urlConn.getInputStream());

        } catch (IOException e) {
            Log.error("No internet connection!?", e);
            throw new Exception("No internet connection!? Exc. " + e);
        } catch (Exception e) {
            Log.error("Unable to get a response from the update server.", e);
            throw new Exception("Unable to get a response from the update server. Exc." + e);
        }
    }
}
