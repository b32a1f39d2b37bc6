/*
 * Keeps editor settings as string key/value rows in a settings table, and integer states per name
 * in a SNIPPETS table, on the connection supplied by BaseDb. Writes are upserts: the code looks
 * for the row first, then issues an UPDATE or an INSERT. Every method catches and logs its
 * exceptions, so a failure yields null or no change instead of propagating. Navigation tree states
 * are stored with a caller-supplied name prefix that is added on save and stripped on load. The
 * Settings class opens and closes the database around these calls.
 */
package com.sysarex.qe.settings;

import com.sysarex.core.db.BaseDb;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Database access for QuantEditor settings and snippet states
 */
public class Db extends BaseDb {
    /**
     * Shares the "GLOBAL" logger name with QuantEditorMainApp.Log.
     */
    public static final Logger Log = LoggerFactory.getLogger("GLOBAL");

    /**
     * Created on the first call to getInstance_2; the private constructor means no other instance
     * can be built.
     */
    private static Db instance = null;

    // ------------------------------------------------------------------------
    //                  Instance getter
    // ------------------------------------------------------------------------
    public static Db getInstance_2() {
        if (instance == null) {
            instance = new Db();
        }
        return instance;
    }

    private Db() {
    }

    /*
     * override creating db method, no initial data is created here
     */
    @Override
    protected void createInitialDb() {


    }

    /**
     * Returns null both when the key is absent and when the query fails, so callers cannot tell
     * these cases apart.
     */
    public String getSettingQE(String key) {
        String val = null;

        try {

            try (PreparedStatement prest = getConnection().prepareStatement("SELECT value FROM settings where key=?")) {
            prest.setString(1, key);

            ResultSet rs = prest.executeQuery();

            if (rs.next()) {
                val = rs.getString("value");
            }
            }
        } catch (Exception ex) {
            Log.error("Exception: ", ex);
        }
        return val;
    }

    /**
     * Upsert in two steps: for example, the first call with "qe_activefile" inserts a row, and
     * later calls update that row's value.
     */
    public void setSettingQE(String key, String value) {

        try {

            try (PreparedStatement prest = getConnection().prepareStatement("SELECT value FROM settings where key=?")) {

            prest.setString(1, key);

            ResultSet rs = prest.executeQuery();

            if (rs.next()) {
                // Closing the lookup statement again when its try block ends has no further effect
                // under JDBC.
                prest.close();

                String qe = "UPDATE settings set value=? where key=?";
                // value is first, key is second
                try (PreparedStatement update = getConnection().prepareStatement(qe)) {
                update.setString(1, value);
                update.setString(2, key);

                update.executeUpdate();
                }

            } else {

                prest.close();

                String qe = "INSERT INTO settings(key, value) values (?,?)";
                try (PreparedStatement insert = getConnection().prepareStatement(qe)) {
                insert.setString(1, key);
                insert.setString(2, value);

                insert.executeUpdate();
                }

            }
            }

        } catch (Exception ex) {
            Log.error("Exception", ex);
        }

    }

    /**
     * Deletes every key that begins with the given text; for example, "qe_lastopenedfile" removes
     * "qe_lastopenedfile0", "qe_lastopenedfile1" and so on.
     */
    public void deleteSettingsThatContainsKeyQE(String key) {

        try {

            try (PreparedStatement prest = getConnection().prepareStatement("DELETE FROM settings WHERE key LIKE ? || '%'")) {

            prest.setString(1, key);
            prest.executeUpdate();
            }


        } catch (Exception ex) {
            Log.error("DB Exception", ex);
        }

    }

    /**
     * Returns an Integer so that a missing row (null) is distinguishable from a stored state of 0.
     */
    public Integer getFileState(String name) {
        Integer val = null;

        try {

            try (PreparedStatement prest = getConnection().prepareStatement("SELECT state FROM SNIPPETS where name=?")) {
            prest.setString(1, name);

            ResultSet rs = prest.executeQuery();

            if (rs.next()) {
                val = rs.getInt("state");
            }
            }
        } catch (Exception ex) {
            Log.error("Exception: ", ex);
        }
        return val;
    }

    /**
     * Decides between INSERT and UPDATE by whether getFileState finds a row for the name.
     */
    public void setFileState(String name, int state) {

        try {

            if (getFileState(name) == null) {

                String qe = "INSERT INTO SNIPPETS(name, state) values (?,?)";
                try (PreparedStatement prest = getConnection().prepareStatement(qe)) {
                prest.setString(1, name);
                prest.setInt(2, state);
                prest.executeUpdate();
                }

            } else {

                String qe = "UPDATE SNIPPETS set state=? where name=?";
                try (PreparedStatement prest = getConnection().prepareStatement(qe)) {
                prest.setInt(1, state);
                prest.setString(2, name);

                prest.executeUpdate();
                }
            }

        } catch (Exception ex) {
            Log.error("Exception", ex);
        }

    }

    /**
     * Loads navigation tree state (open/collapsed states)
     *
     */
    public void loadNavigationTreeState(HashMap<String, Integer> navigationTreeStateMap, String prefix) {
        try {

            // The map is cleared before the query, so it ends up empty if the query fails.
            navigationTreeStateMap.clear();
            try (PreparedStatement prest = getConnection().prepareStatement(
                    "SELECT name, state FROM SNIPPETS where name LIKE ? || '%'")) {
            prest.setString(1, prefix);
            ResultSet rs = prest.executeQuery();

            while (rs.next()) {
                String fName = rs.getString("name");

                // Strips the prefix so keys match those used on save; for example, "Real_src/a"
                // becomes "src/a". replaceFirst treats the prefix as a regular expression, and
                // "Real_" and "Orig_" contain no special characters.
                fName = fName.replaceFirst(prefix, "");
                navigationTreeStateMap.put(fName, rs.getInt("state"));
            }
            }
        } catch (Exception ex) {
            Log.error("Exception: ", ex);
        }
    }

    /**
     * Saves navigation tree state (open/collapsed states)
     */
    public void saveNavigationTreeState(HashMap<String, Integer> navigationTreeStateMap, String prefix) {
        // Writes one row per map entry. Names that are no longer in the map keep their old rows in
        // the table.
        try {
            for (Map.Entry<String, Integer> entry : navigationTreeStateMap.entrySet()) {
                setFileState(prefix + entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            Log.error("Exc.", e);
        }
    }

    // ------------------
    //    ONLY UPDATES
    // ------------------

    @Override
    protected void updateFromPreviousVersion() {

    }

    /**
     * Returns the Db singleton typed as BaseDb.
     */
    public static BaseDb getInstance() {
        return getInstance_2();
    }
}
