/*
 * main registers an instance with MainApp and starts MainApp. startApp shows the splash, runs
 * loadCore on the calling thread, then queues createMainWindow on the event thread. The window
 * combines the function plugins' menus and toolbar, the main-tab plugins' task frame and the
 * databank panels. Once it is visible, updates and news are checked by a background worker. Global
 * change events link the parts: plugins and this object register as listeners, this object
 * forwards databank events to its panels, and closing the window sends ApplicationQuit before the
 * database closes and the process exits.
 */
package com.sysarex.eaa;

import com.sysarex.core.app.MainAppIface;
import com.sysarex.core.customClasses.AllCustomClasses;
import com.sysarex.core.db.BaseDb;
import com.sysarex.core.gui.panels.SQSplashScreen;
import com.sysarex.core.gui.panels.SQStatusBar;
import com.sysarex.core.gui.panels.TaskFrame;
import com.sysarex.core.gui.panels.TitledButtonTabbedPanel;
import com.sysarex.core.gui.tables.databank.DatabankPanel;
import com.sysarex.core.news.SQNews;
import com.sysarex.core.update.SQUpdater;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.databank.Databank;
import com.sysarex.lib.databank.DatabanksRegistry;
import com.sysarex.lib.databank.NonexistingDatabankException;
import com.sysarex.lib.language.L;
import com.sysarex.lib.plugin.SQChangeListener;
import com.sysarex.lib.plugin.SQPluginManager;
import com.sysarex.lib.plugins.SQGlobalEventMsg;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.lib.settings.SQCoreConst;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Function.ProgramFunctionPlugin;
import com.sysarex.plugin.Main.MainTabPlugin;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The analyzer ("EAA"): its start and main window. The data path is the working directory.
 * Free version only: no licence key exists and none can be entered.
 */
public class EAAMainApp implements MainAppIface, SQChangeListener {
	public static final Logger Log = LoggerFactory.getLogger("EAAMainApp");

	public static final String PRODUCT = SQCoreConst.PRODUCT_EAA;

	private static final int APP_VERSION = 10000;

	/**
	 * The data folder with a trailing slash, fixed when the object is constructed.
	 */
	private final String appPath;

	private SQSplashScreen splashScreen = null;
	private JFrame frame = null;
	private TaskFrame taskFrame = null;
	private EAAStatusBar statusBar = null;
	private TitledButtonTabbedPanel databanksPanel = null;
	/**
	 * Maps a databank name to its panel. addDatabank fills it; changeEvent uses it to find the
	 * panel to select and to reach every panel.
	 */
	private final HashMap<String, DatabankPanel> databankPanels = new HashMap<String, DatabankPanel>();

	public static void main(String[] args) {
		MainApp.add(new EAAMainApp());
		MainApp.start();
	}

	public EAAMainApp() {
		// The absolute path of the working directory has no trailing separator, so "/" is appended
		// to match the documented form.
		this(new File("").getAbsolutePath() + "/");
	}

	/**
	 * @param dataPath data folder ending with "/"
	 */
	EAAMainApp(String dataPath) {
		// every date conversion of the program works in GMT
		TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
		// Makes the default-locale formatting the same on every machine.
		Locale.setDefault(new Locale("en", "US"));
		appPath = dataPath;
	}

	@Override
	public void startApp() {
		splashScreen = new SQSplashScreen();
		loadCore();
		// loadCore has already finished on this thread; the window is built later on the event
		// thread, as Swing requires.
		EventQueue.invokeLater(this::createMainWindow);
	}

	/**
	 * Everything the window needs: the database, the snippets and the databanks.
	 */
	void loadCore() {
		MainApp.drawSplashProgress(L.t("Opening database"));
		// Obtains the database instance before the snippets and databanks load.
		BaseDb.getInstance();

		MainApp.drawSplashProgress(L.t("Loading snippets"));
		AllCustomClasses.compileAndLoad();

		MainApp.drawSplashProgress(L.t("Creating databanks"));
		// Both databanks must be registered before createDatabanksPanel looks them up by the same
		// names, or that lookup can throw NonexistingDatabankException.
		DatabanksRegistry.add(new Databank(SQCoreConst.EAA_DATABANK_SIMPLE_STR));
		DatabanksRegistry.add(new Databank(SQCoreConst.EAA_DATABANK_PORTFOLIOS));
	}

	/**
	 * Runs on the event thread. A failure is shown and ends the program.
	 */
	private void createMainWindow() {
		try {
			frame = new JFrame(SQCoreConst.productToFullName(PRODUCT) + " " + MainApp.printAppVersion());

			JMenuBar menuBar = new JMenuBar();
			menuBar.add(new JMenu(L.t("File")));
			menuBar.add(new JMenu(L.t("Tools")));
			frame.setJMenuBar(menuBar);

			JToolBar toolBar = new JToolBar();
			toolBar.setFloatable(false);

			statusBar = new EAAStatusBar();
			// Must run before createDatabanksPanel, which passes taskFrame to the databanks panel.
			createTaskFrame();

			JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, taskFrame, createDatabanksPanel());
			// 75 % of any extra height goes to the task frame on top.
			splitPane.setResizeWeight(0.75);

			MainApp.drawSplashProgress(L.t("Loading functions"));
			// Each plugin has its own try block, so one that throws, even an Error, is logged and
			// the rest still load.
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
			frame.getContentPane().add(splitPane, BorderLayout.CENTER);
			frame.getContentPane().add(statusBar, BorderLayout.SOUTH);

			// The close box does nothing by itself; the listener calls quit so that the settings
			// are saved first.
			frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			frame.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					quit();
				}
			});
			frame.setSize(1280, 860);
			frame.setLocationRelativeTo(null);
			frame.setVisible(true);

			// These steps run only once the window is visible and the plugins have been added.
			SQSplashScreen.setMaxValueToDB();
			SQGlobalEvents.getInstance().callChangeEvent("ApplicationStart");
			checkUpdatesAndNews();
		} catch (Exception e) {
			Log.error("Unable to create the main window", e);
			SQUtils.showExceptionDialog(e);
			System.exit(1);
		}
	}

	/**
	 * In the background: the update check, with a special update installed when the reply has one, and the news
	 * check; then the installed updates and the newest news are shown. A failed check is logged.
	 */
	SwingWorker<Boolean, Void> checkUpdatesAndNews() {
		SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {
			@Override
			protected Boolean doInBackground() {
				SQUpdater updater = new SQUpdater();
				try {
					// Update and news checks are in separate try blocks, so a failed update check
					// does not skip the news check.
					updater.checkForUpdates();
					if (updater.specialUpdateExists())
						updater.installSpecialUpdate();
				} catch (Exception e) {
					Log.error("Exc.", e);
				}
				try {
					SQNews.getInstance().checkForNews();
				} catch (Exception e) {
					Log.error("Exc.", e);
				}
				// True only when the updater reports a special update, even if installing it
				// threw.
				return updater.specialUpdateExists();
			}

			@Override
			protected void done() {
				try {
					// get() rethrows a background failure wrapped in an exception; it is logged
					// and the news is still displayed.
					if (get())
						SQGlobalEvents.getInstance().callChangeEvent("ShowInstalledUpdates");
				} catch (Exception e) {
					Log.error("Exc.", e);
				}
				SQNews.getInstance().displayNews();
			}
		};
		worker.execute();
		// Returned so that a caller can wait for the worker or read its result.
		return worker;
	}

	/**
	 * One tab per main-tab plugin of the program, in preferred-position order; a tab that fails
	 * is left out.
	 */
	void createTaskFrame() {
		taskFrame = new TaskFrame();
		for (MainTabPlugin plugin : SQPluginManager.getPlugins(MainTabPlugin.class)) {
			try {
				MainApp.drawSplashProgress(L.t("Loading") + " " + plugin.getTabLabel());
				plugin.init();
				// The tab is added and the plugin registered only after init succeeds; a plugin
				// that throws in init gets neither.
				taskFrame.addTaskTab(plugin.getTabName(), plugin.getTabLabel(), plugin.getIcon(), plugin.getTooltip(), plugin.getPanel());
				SQGlobalEvents.getInstance().addChangeListener(plugin);
			} catch (Exception | Error e) {
				Log.error("Unable to create main tab '" + SQPluginManager.getPluginName(plugin) + "'", e);
			}
		}
	}

	/**
	 * The two databanks in tabs; "SelectDatabank" brings one to front.
	 */
	TitledButtonTabbedPanel createDatabanksPanel() throws NonexistingDatabankException {
		databanksPanel = new TitledButtonTabbedPanel(taskFrame, "Databanks");
		addDatabank(SQCoreConst.EAA_DATABANK_SIMPLE_STR, L.t("Strategies"));
		addDatabank(SQCoreConst.EAA_DATABANK_PORTFOLIOS, L.t("Portfolios"));
		// Registered only after both panels exist, because changeEvent reaches them through
		// databankPanels.
		SQGlobalEvents.getInstance().addChangeListener(this);
		return databanksPanel;
	}

	private void addDatabank(String name, String title) throws NonexistingDatabankException {
		DatabankPanel panel = new DatabankPanel(DatabanksRegistry.get(name));
		databankPanels.put(name, panel);
		databanksPanel.addTab(title, panel);
	}

	/**
	 * The program ends even when a listener fails.
	 */
	private void quit() {
		try {
			saveAndClose();
		} finally {
			// exit runs in finally, so a failure in saveAndClose still ends the process.
			System.exit(0);
		}
	}

	/**
	 * "ApplicationQuit" lets the tabs store their settings; the database is closed even when a
	 * listener fails.
	 */
	void saveAndClose() {
		try {
			SQGlobalEvents.getInstance().callChangeEvent("ApplicationQuit");
		} catch (Exception e) {
			Log.error("Exc.", e);
		} finally {
			// Closing happens in finally, so it also runs when the event itself throws.
			BaseDb.getInstance()._closeDB();
		}
	}

	// ------------------------------------------------------------------------
	//                  Events of the databank panels
	// ------------------------------------------------------------------------

	@Override
	public String registerForChangeEvents() {
		// These three events are the only ones this object receives.
		return SQGlobalEventMsg.getListOfEvents(new String[] { "SelectDatabank", "ResultTypeChange", "DatabankViewsChanged" });
	}

	@Override
	public void changeEvent(String event, Object data) {
		if (event.equals("SelectDatabank")) {
			// data is used as a databank name to look up the panel to bring to the front.
			databanksPanel.selectTab(databankPanels.get(data));
		} else {
			// ResultTypeChange and DatabankViewsChanged go to every panel.
			for (DatabankPanel panel : databankPanels.values())
				panel.changeEvent(event, data);
		}
	}

	// ------------------------------------------------------------------------
	//                  MainAppIface
	// ------------------------------------------------------------------------

	@Override
	public String _getDataPath() {
		return appPath;
	}

	/**
	 * A development start has development.txt in the data folder.
	 */
	@Override
	public boolean _isRelease() {
		// Without that file, the start counts as a release.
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
		return splashScreen;
	}

	@Override
	public TaskFrame _getTaskFrame() {
		return taskFrame;
	}

	@Override
	public SQStatusBar _getAppStatusBar() {
		return statusBar;
	}

	@Override
	public BaseDb _getDb() {
		return BaseDb.getInstance();
	}

	/**
	 * Name, version and "Free"; the licence part only says that no key can be entered.
	 */
	@Override
	public void _openAboutDialog(boolean displayLicensePanel) {
		String text = "<html><b>" + SQCoreConst.productToFullName(PRODUCT) + "</b><br>" + L.t("Version") + " " + MainApp.printAppVersion() + "<br>" + L.t("Free");
		// The licence note is added only when the caller asks for the licence part.
		if (displayLicensePanel)
			text += "<br><br>" + L.t("This is the free version: it has no licence key and none can be entered.");
		JOptionPane.showMessageDialog(frame, text + "</html>", L.t("About"), JOptionPane.INFORMATION_MESSAGE);
	}

	@Override
	public int _getLicenseType() {
		// The licence getters below return 0, empty text or null, as no licence exists in the free
		// version.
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
		return SQCoreConst.APP_MODE_RELEASE;
	}
}
