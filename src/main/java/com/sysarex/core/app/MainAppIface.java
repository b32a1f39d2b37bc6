/*
 * Interface to the running program: it supplies the data path, main window, splash screen, task
 * frame, status bar, database, help resources, licence and machine identifiers, and run mode.
 */
package com.sysarex.core.app;

import com.sysarex.core.db.BaseDb;
import com.sysarex.core.gui.panels.SQSplashScreen;
import com.sysarex.core.gui.panels.SQStatusBar;
import com.sysarex.core.gui.panels.TaskFrame;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * A program registered with MainApp.add(); the static getters of MainApp forward to these methods.
 */
public interface MainAppIface {

	String _getDataPath();

	/**
	 * Together with _openAboutDialog, the only method here that returns nothing; every other one
	 * returns a value.
	 */
	void startApp();

	boolean _isRelease();

	int _getAppVersion();

	JFrame _getFrame();

	String _getHelpFile();

	String _getProduct();

	ImageIcon _getHelpIcon();

	SQSplashScreen _getSplashScreen();

	TaskFrame _getTaskFrame();

	SQStatusBar _getAppStatusBar();

	BaseDb _getDb();

	void _openAboutDialog(boolean displayLicensePanel);

	int _getLicenseType();

	String _getLicenseOwner();

	String _getLicenseCode();

	String _getHardwareID();

	String _getDiskSN();

	String _getUniqID();

	long _getDateID();

	String _getMACaddress();

	ImageIcon _getSmallHelpIcon();

	boolean _isItFreeVersion();

	boolean _runInConsole();

	String _getMode();
}
