/*
 * Starts the tick data downloader. main registers an instance with MainApp and starts it, and
 * startApp schedules the main window build on the event thread. Each TDDPlugin becomes a tab of
 * the TaskFrame, and each ProgramFunctionPlugin adds its entries to the menu bar and toolbar. Both
 * kinds are subscribed to the global change events, and a plugin that fails to start is logged and
 * left out. Quitting, from the Exit item or the window's close button, broadcasts ApplicationQuit,
 * saves the settings, closes the database and exits. The MainAppIface methods return fixed
 * free-version answers.
 */
package com.sysarex.tdd;

import com.sysarex.core.app.MainAppIface;
import com.sysarex.core.db.BaseDb;
import com.sysarex.core.gui.panels.SQSplashScreen;
import com.sysarex.core.gui.panels.SQStatusBar;
import com.sysarex.core.gui.panels.TaskFrame;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.lib.plugin.SQPluginManager;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.lib.settings.SQCoreConst;
import com.sysarex.lib.snippets.TDDSettings;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Function.ProgramFunctionPlugin;
import com.sysarex.plugin.TDD.TDDPlugin;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The tick data downloader ("TDD"): its start and main window with one tab per TDDPlugin and the
 * toolbar of the "TDD" function plugins. The data path is the working directory. Free version only.
 */
public class TDDMainApp implements MainAppIface {
	public static final Logger Log = LoggerFactory.getLogger("TDDMainApp");

	public static final String PRODUCT = SQCoreConst.PRODUCT_TDD;

	/**
	 * Fixed version number reported through _getAppVersion.
	 */
	private static final int APP_VERSION = 10000;

	private final String appPath;

	/**
	 * Both stay null until createMainWindow has run on the event thread, so _getFrame and
	 * _getTaskFrame return null before that.
	 */
	private JFrame frame = null;
	private TaskFrame taskFrame = null;

	public static void main(String[] args) {
		MainApp.add(new TDDMainApp());
		MainApp.start();
	}

	public TDDMainApp() {
		// the server's hourly files and the folder names are in GMT
		TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
		// Set process-wide in the constructor, before any window or plugin exists, so every later
		// default-locale lookup sees it.
		Locale.setDefault(new Locale("en", "US"));
		// Resolved against the working directory; the trailing slash lets callers append a file
		// name directly, as _isRelease does with development.txt.
		appPath = new File("").getAbsolutePath() + "/";
	}

	@Override
	public void startApp() {
		// Only schedules the build, so startApp returns before the window exists.
		EventQueue.invokeLater(this::createMainWindow);
	}

	/**
	 * Runs on the event thread. A failure is shown and ends the program.
	 */
	private void createMainWindow() {
		try {
			frame = new JFrame(L.t("Tick Data Downloader") + " " + MainApp.printAppVersion());

			JMenuBar menuBar = new JMenuBar();
			JMenu menuFile = new JMenu(L.t("File"));
			JMenuItem itemExit = new JMenuItem(L.t("Exit"));
			itemExit.addActionListener(e -> quit());
			menuFile.add(itemExit);
			menuBar.add(menuFile);
			frame.setJMenuBar(menuBar);

			JToolBar toolBar = new JToolBar();
			toolBar.setFloatable(false);

			taskFrame = new TaskFrame();
			// Each plugin is initialised, given a tab titled with its name, then subscribed to
			// global events. Error is caught too, so even a linkage failure in one plugin only
			// drops that tab and the other plugins still load.
			for (TDDPlugin plugin : SQPluginManager.getPlugins(TDDPlugin.class)) {
				try {
					plugin.init();
					taskFrame.addTaskTab(plugin.getName(), plugin.getName(), null, null, plugin.getPanel());
					SQGlobalEvents.getInstance().addChangeListener(plugin);
				} catch (Exception | Error e) {
					Log.error("Unable to create tab '" + SQPluginManager.getPluginName(plugin) + "'", e);
				}
			}

			// Function plugins receive the menu bar and toolbar already created above so they can
			// add their own entries; a failure skips only that plugin.
			for (ProgramFunctionPlugin plugin : SQPluginManager.getPlugins(ProgramFunctionPlugin.class)) {
				try {
					plugin.init();
					plugin.manageMenuToolbar(menuBar, toolBar);
					SQGlobalEvents.getInstance().addChangeListener(plugin);
				} catch (Exception | Error e) {
					Log.error("Unable to start function '" + SQPluginManager.getPluginName(plugin) + "'", e);
				}
			}

			frame.getContentPane().add(toolBar, BorderLayout.NORTH);
			frame.getContentPane().add(taskFrame, BorderLayout.CENTER);

			// Closing is left to the listener, so the close button follows the same quit path as
			// the Exit item: settings saved, database closed.
			frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			frame.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					quit();
				}
			});
			frame.setSize(1100, 760);
			frame.setLocationRelativeTo(null);
			frame.setVisible(true);

			// Fired only after every plugin of both loops has been subscribed, so each of them
			// receives it.
			SQGlobalEvents.getInstance().callChangeEvent("ApplicationStart");
		} catch (Exception e) {
			Log.error("Unable to create the main window", e);
			SQUtils.showExceptionDialog(e);
			// Exit status 1 marks a failed start, unlike the 0 used by quit.
			System.exit(1);
		}
	}

	/**
	 * "ApplicationQuit" lets the tabs store their settings, which are then written to tdd.ini; the
	 * program ends even when a listener fails.
	 */
	private void quit() {
		try {
			SQGlobalEvents.getInstance().callChangeEvent("ApplicationQuit");
			TDDSettings.saveToFile();
		} catch (Exception e) {
			Log.error("Exc.", e);
		} finally {
			// Runs in finally, so the database is closed and the process exits even when a
			// listener or the settings save throws.
			BaseDb.getInstance()._closeDB();
			System.exit(0);
		}
	}

	// ------------------------------------------------------------------------
	//                  MainAppIface
	// ------------------------------------------------------------------------

	@Override
	public String _getDataPath() {
		return appPath;
	}

	@Override
	public boolean _isRelease() {
		// Release mode unless a file named development.txt exists in the data path.
		return !new File(appPath + "development.txt").exists();
	}

	@Override
	public int _getAppVersion() {
		return APP_VERSION;
	}

	@Override
	public JFrame _getFrame() {
		return frame;
	}

	/**
	 * No help file is provided; the help icons, splash screen and status bar getters below also
	 * return null.
	 */
	@Override
	public String _getHelpFile() {
		return null;
	}

	@Override
	public String _getProduct() {
		return PRODUCT;
	}

	@Override
	public ImageIcon _getHelpIcon() {
		return null;
	}

	@Override
	public SQSplashScreen _getSplashScreen() {
		return null;
	}

	@Override
	public TaskFrame _getTaskFrame() {
		return taskFrame;
	}

	@Override
	public SQStatusBar _getAppStatusBar() {
		return null;
	}

	@Override
	public BaseDb _getDb() {
		return BaseDb.getInstance();
	}

	@Override
	public void _openAboutDialog(boolean displayLicensePanel) {
		// The dialog is owned by frame, which is still null if this is called before the window is
		// built.
		JOptionPane.showMessageDialog(frame, L.t("Tick Data Downloader") + " " + MainApp.printAppVersion() + "\n" + L.t("Free"), L.t("About"), JOptionPane.INFORMATION_MESSAGE);
	}

	@Override
	public int _getLicenseType() {
		// The licence getters return 0 or empty strings, in line with _isItFreeVersion returning
		// true.
		return 0;
	}

	@Override
	public String _getLicenseOwner() {
		return "";
	}

	@Override
	public String _getLicenseCode() {
		return "";
	}

	@Override
	public String _getHardwareID() {
		return "";
	}

	@Override
	public String _getDiskSN() {
		return "";
	}

	@Override
	public String _getUniqID() {
		return "";
	}

	@Override
	public long _getDateID() {
		return 0;
	}

	@Override
	public String _getMACaddress() {
		return "";
	}

	@Override
	public ImageIcon _getSmallHelpIcon() {
		return null;
	}

	@Override
	public boolean _isItFreeVersion() {
		return true;
	}

	@Override
	public boolean _runInConsole() {
		return false;
	}

	@Override
	public String _getMode() {
		// Always release mode here, whatever _isRelease finds in the data path.
		return SQCoreConst.APP_MODE_RELEASE;
	}
}
