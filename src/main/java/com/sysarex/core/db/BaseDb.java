package com.sysarex.core.db;

import com.sysarex.lib.app.MainApp;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.h2.api.ErrorCode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Embedded H2 database under <data>/db/: settings, snippet states and plugin enabled flags.
 * It is opened per use (_openDB/_closeDB), so the analyzer and the editor can share it.
 * The editor holds a second database "qel" open as its single-instance lock.
 */
public class BaseDb {
	public static final Logger Log = LoggerFactory.getLogger("BaseDb");

	private static final String DB_NAME = "settings";
	private static final String LOCK_DB_NAME = "qel";

	private static BaseDb instance = null;

	private final String dbDir;
	private Connection connection = null;
	private Connection qeLock = null;

	private interface Job<R> {
		R run(Connection c) throws SQLException;
	}

	public static synchronized BaseDb getInstance() {
		if (instance == null)
			instance = new BaseDb();
		return instance;
	}

	protected BaseDb() {
		dbDir = new File(MainApp.getDataPath() + "db").getAbsolutePath() + "/";
		boolean isNew = !new File(dbDir + DB_NAME + ".mv.db").exists();

		synchronized (this) {
			boolean opened = _openDB();
			try (Statement st = getConnection().createStatement()) {
				st.execute("CREATE TABLE IF NOT EXISTS settings(key VARCHAR PRIMARY KEY, value VARCHAR)");
				st.execute("CREATE TABLE IF NOT EXISTS SNIPPETS(name VARCHAR PRIMARY KEY, state INT)");
				st.execute("CREATE TABLE IF NOT EXISTS PLUGINS(name VARCHAR PRIMARY KEY, enabled BOOLEAN)");

				if (isNew)
					createInitialDb();
				else
					updateFromPreviousVersion();
			} catch (Exception e) {
				Log.error("Unable to prepare the database", e);
			} finally {
				if (opened)
					_closeDB();
			}
		}
	}

	private String url(String name) {
		// the given SQL names columns key and value
		return "jdbc:h2:" + dbDir + name + ";NON_KEYWORDS=KEY,VALUE";
	}

	/**
	 * Fills a newly created database; the base has no initial data.
	 */
	protected void createInitialDb() {
	}

	/**
	 * Updates a database made by an earlier version; the base has nothing to update.
	 */
	protected void updateFromPreviousVersion() {
	}

	/**
	 * Opens the database unless it is open. Returns true when this call opened it, so the caller closes it.
	 */
	public synchronized boolean _openDB() {
		if (connection != null)
			return false;

		try {
			connection = DriverManager.getConnection(url(DB_NAME));
			return true;
		} catch (SQLException e) {
			Log.error("Unable to open the database", e);
			return false;
		}
	}

	public synchronized void _closeDB() {
		try {
			if (connection != null)
				connection.close();
		} catch (SQLException e) {
			Log.error("Unable to close the database", e);
		}
		connection = null;
	}

	/**
	 * The open connection; opens the database when it is closed.
	 */
	protected synchronized Connection getConnection() {
		if (connection == null)
			_openDB();
		return connection;
	}

	private synchronized <R> R withDb(Job<R> job, R onError) {
		boolean opened = _openDB();
		try {
			return job.run(getConnection());
		} catch (Exception e) {
			Log.error("Database error", e);
			return onError;
		} finally {
			if (opened)
				_closeDB();
		}
	}

	private static void merge(Connection c, String sql, String key, Object value) throws SQLException {
		try (PreparedStatement st = c.prepareStatement(sql)) {
			st.setString(1, key);
			st.setObject(2, value);
			st.executeUpdate();
		}
	}

	private static void mergeSetting(Connection c, String key, String value) throws SQLException {
		merge(c, "MERGE INTO settings(key, value) KEY(key) VALUES(?, ?)", key, value);
	}

	// ------------------------------------------------------------------------
	//                  Settings
	// ------------------------------------------------------------------------

	/**
	 * Returns null when the setting does not exist.
	 */
	public String getSetting(String key) {
		return getSetting(key, null);
	}

	public String getSetting(String key, String defaultValue) {
		return withDb(c -> {
			try (PreparedStatement st = c.prepareStatement("SELECT value FROM settings WHERE key=?")) {
				st.setString(1, key);
				ResultSet rs = st.executeQuery();
				return rs.next() ? rs.getString(1) : defaultValue;
			}
		}, defaultValue);
	}

	public void setSetting(String key, String value) {
		withDb(c -> {
			mergeSetting(c, key, value);
			return null;
		}, null);
	}

	/**
	 * All settings whose key starts with the prefix, under their full keys.
	 */
	public HashMap<String, String> getSettingsByPrefix(String prefix) {
		HashMap<String, String> map = new HashMap<String, String>();
		return withDb(c -> {
			try (PreparedStatement st = c.prepareStatement("SELECT key, value FROM settings WHERE LEFT(key, ?)=?")) {
				st.setInt(1, prefix.length());
				st.setString(2, prefix);
				ResultSet rs = st.executeQuery();
				while (rs.next())
					map.put(rs.getString(1), rs.getString(2));
			}
			return map;
		}, map);
	}

	public void saveSettings(HashMap<String, String> settings) {
		withDb(c -> {
			for (Map.Entry<String, String> entry : settings.entrySet())
				mergeSetting(c, entry.getKey(), entry.getValue());
			return null;
		}, null);
	}

	// ------------------------------------------------------------------------
	//                  Plugins
	// ------------------------------------------------------------------------

	public void setPluginEnabled(String pluginName, boolean enabled) {
		withDb(c -> {
			merge(c, "MERGE INTO PLUGINS(name, enabled) KEY(name) VALUES(?, ?)", pluginName, enabled);
			return null;
		}, null);
	}

	/**
	 * A plugin without a stored flag is enabled.
	 */
	public boolean isPluginEnabled(String pluginName) {
		return withDb(c -> {
			try (PreparedStatement st = c.prepareStatement("SELECT enabled FROM PLUGINS WHERE name=?")) {
				st.setString(1, pluginName);
				ResultSet rs = st.executeQuery();
				return !rs.next() || rs.getBoolean(1);
			}
		}, true);
	}

	// ------------------------------------------------------------------------
	//                  Editor single instance (database "qel" held open)
	// ------------------------------------------------------------------------

	/**
	 * True when another process holds the editor's lock database.
	 */
	public boolean uniqueQEInstanceExists() {
		try (Connection c = DriverManager.getConnection(url(LOCK_DB_NAME))) {
			return false;
		} catch (SQLException e) {
			return e.getErrorCode() == ErrorCode.DATABASE_ALREADY_OPEN_1;
		}
	}

	/**
	 * Takes the lock; false when another instance holds it.
	 */
	public synchronized boolean startUniqueQEInstance() {
		try {
			qeLock = DriverManager.getConnection(url(LOCK_DB_NAME));
			return true;
		} catch (SQLException e) {
			Log.info("Unable to lock the QuantEditor database: " + e.getMessage());
			return false;
		}
	}

	public synchronized void closeUniqueQEInstance() {
		try {
			if (qeLock != null)
				qeLock.close();
		} catch (SQLException e) {
			Log.error("Unable to unlock the QuantEditor database", e);
		}
		qeLock = null;
	}
}
