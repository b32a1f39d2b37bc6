package com.sysarex.lib.app;

import com.sysarex.core.app.MainAppIface;
import com.sysarex.core.db.BaseDb;
import com.sysarex.core.gui.panels.SQSplashScreen;
import com.sysarex.core.gui.panels.SQStatusBar;
import com.sysarex.core.gui.panels.TaskFrame;
import com.sysarex.lib.settings.SQCoreConst;

import java.io.File;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * Static facade over the one running program: add() registers it, start() starts it and the
 * getters forward to its _get... methods. Before add() the getters return defaults (data path =
 * working directory), because many classes read them in static initialisers.
 */
public class MainApp {

	private static MainAppIface app = null;
	private static HashMap<String, Object> values = new HashMap<String, Object>();

	public static void add(MainAppIface mainApp) {
		app = mainApp;
	}

	public static void start() {
		app.startApp();
	}

	/**
	 * @return data folder, always ending with a separator
	 */
	public static String getDataPath() {
		String path = app == null ? null : app._getDataPath();
		return path != null ? path : new File("").getAbsolutePath() + "/";
	}

	public static JFrame getFrame() {
		return app == null ? null : app._getFrame();
	}

	public static BaseDb getDb() {
		return app == null ? null : app._getDb();
	}

	public static TaskFrame getTaskFrame() {
		return app == null ? null : app._getTaskFrame();
	}

	public static String getProduct() {
		return app == null ? null : app._getProduct();
	}

	public static int getAppVersion() {
		return app == null ? 0 : app._getAppVersion();
	}

	public static String printAppVersion() {
		return SQCoreConst.formatVersion(getAppVersion());
	}

	public static boolean isRelease() {
		return app != null && app._isRelease();
	}

	public static boolean is32BitVersion() {
		return "32".equals(System.getProperty("sun.arch.data.model"));
	}

	/**
	 * Free version (with its limits) unless the running program says otherwise.
	 */
	public static boolean isItFreeVersion() {
		return app == null || app._isItFreeVersion();
	}

	public static boolean runInConsole() {
		return app != null && app._runInConsole();
	}

	public static String getMode() {
		return app == null ? null : app._getMode();
	}

	public static ImageIcon getSmallHelpIcon() {
		return app == null ? null : app._getSmallHelpIcon();
	}

	public static void openAboutDialog(boolean displayLicensePanel) {
		if (app != null) {
			app._openAboutDialog(displayLicensePanel);
		}
	}

	public static String getLicenseOwner() {
		return app == null ? null : app._getLicenseOwner();
	}

	public static String getLicenseCode() {
		return app == null ? null : app._getLicenseCode();
	}

	public static String getHardwareID() {
		return app == null ? null : app._getHardwareID();
	}

	public static String getDiskSN() {
		return app == null ? null : app._getDiskSN();
	}

	public static String getUniqID() {
		return app == null ? null : app._getUniqID();
	}

	public static long getDateID() {
		return app == null ? 0 : app._getDateID();
	}

	public static String getMACaddress() {
		return app == null ? null : app._getMACaddress();
	}

	/**
	 * Shows text on the splash screen; nothing happens when the program has none.
	 */
	public static void drawSplashProgress(String text) {
		SQSplashScreen splash = app == null ? null : app._getSplashScreen();
		if (splash != null) {
			splash.drawProgress(text);
		}
	}

	/**
	 * Prints text on the main window's status bar, if there is one.
	 */
	public static void printAppStatus(String text) {
		SQStatusBar bar = app == null ? null : app._getAppStatusBar();
		if (bar != null) {
			bar.printStatus(text);
		}
	}

	public static void setValue(String key, Object value) {
		values.put(key, value);
	}

	public static Object getValue(String key) {
		return values.get(key);
	}
}
