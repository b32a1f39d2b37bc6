/*
 * Starts the editor either as a standalone program or inside a host application, and answers the
 * MainAppIface queries that the shared library makes about the running app. For a standalone run,
 * main registers an instance with MainApp and starts it. start then shows a splash screen,
 * synchronizes sources, creates the compilation notifier, and queues window creation on the Swing
 * event thread. The no-argument constructor sets the GMT time zone, the working-directory path,
 * logging, the database and the en_US locale before any of that runs. The embedding constructor
 * sets the run mode, loads the database, and stores the listener and parent component. Static
 * fields hold the single main window, the path and the release flag, so other classes can reach
 * them without an instance.
 */
package com.sysarex.qe;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.joran.spi.JoranException;
import ch.qos.logback.core.util.StatusPrinter;

import com.jidesoft.utils.Lm;
import com.sysarex.core.app.MainAppIface;
import com.sysarex.core.compilation.CompilationSwapFile;
import com.sysarex.core.compilation.CompilerListener;
import com.sysarex.core.compilation.SynchronizeSources;
import com.sysarex.core.db.BaseDb;
import com.sysarex.core.gui.panels.SQSplashScreen;
import com.sysarex.core.gui.panels.SQStatusBar;
import com.sysarex.core.gui.panels.TaskFrameSQ;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.qe.settings.Db;
import com.sysarex.qe.settings.Settings;
import com.sysarex.qe.templates.Templates;

import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QuantEditorMainApp implements MainAppIface {

    /**
     * Product code returned by _getProduct.
     */
    public static String PRODUCT = "QE";

    /**
     * run application as the independent application
     */
    public static final int RUN_AS_INDEPENDENT_APP = 5;
    /**
     * run inside another application
     */
    public static final int RUN_INSIDE_ANOTHER_APP = 10;

    /**
     * Uses the same logger name as Db.Log, so both classes write to one shared logger.
     */
    public static final Logger Log = LoggerFactory.getLogger("GLOBAL");

    /**
     * Tri-state cache filled by _isRelease: -1 means not yet checked, 0 means a development run
     * and 1 means a release run.
     */
    private static int appRelease = -1;

    /**
     * Returned unchanged by both getAppVersion and _getAppVersion; nothing in this class modifies
     * it.
     */
    private static int appVersion = 39999;
    /**
     * Stays null until startFrame runs, so the static getters return null before the first window
     * exists.
     */
    private static MainWindow mainWindow = null;
    /**
     * Set by the no-argument constructor, or filled lazily by getDataPath for the embedding
     * constructor.
     */
    private static String appPath = null;

    private Exception lngException = null;
    public static Templates sourceCodeTypes = null;
    /**
     * Assigned in createCompilationNotifier; it stays null if the CompilationSwapFile constructor
     * throws.
     */
    public static CompilationSwapFile compilationNotifier = null;
    /**
     * Set only by the embedding constructor, which passes compilation results back to the host.
     */
    public static CompilerListener listener = null;
    public static Component rootComponent = null;
    /**
     * Stays standalone unless the embedding constructor switches it; because it is static, it
     * affects every instance.
     */
    public static int runMode = RUN_AS_INDEPENDENT_APP;

    // splash screen
    private SQSplashScreen splashScreen;

    // ------------------------------------------------------------------------
    //                              Application bootstrap
    // ------------------------------------------------------------------------

    public static void main(String[] args) {
        // The instance constructor runs here, so time zone, logging and database setup are
        // finished before MainApp starts the app.
        MainApp.add(new QuantEditorMainApp());
        // start app
        MainApp.start();
    }

    /**
     * Runs on the calling thread up to startGUI. Only the window creation is deferred to the event
     * thread, so the splash screen is visible during source synchronization and notifier setup.
     */
    private void start() {
        splashScreen = new SQSplashScreen();

        SynchronizeSources synchronizeSources = new SynchronizeSources();
        synchronizeSources.synchronize();
        createCompilationNotifier();
        startGUI();
    }

    /**
     * Any failure is shown in a dialog and startup continues anyway, possibly with no working
     * notifier.
     */
    private void createCompilationNotifier() {
        try {
            compilationNotifier = new CompilationSwapFile();
            compilationNotifier.createNotifier();
        } catch (Exception e) {
            SQUtils.showExceptionDialog(e);
        }
    }
    // ------------------------------------------------------------------------
    //                              Constructors
    // ------------------------------------------------------------------------

    public QuantEditorMainApp() {
        Log.info("Main app constructor");

        // set default timezone
        TimeZone gmtZone = TimeZone.getTimeZone("GMT");
        // Changes the default for the whole JVM, so every date formatted or parsed afterwards
        // without an explicit zone uses GMT.
        TimeZone.setDefault(gmtZone);

        // get running path
        File currentDir = new File("");

        // Working directory plus a trailing slash. For example "/opt/QE" becomes "/opt/QE/". This
        // must be set before initLogEngine, which builds its config path from appPath.
        appPath = currentDir.getAbsolutePath() + "/";

        // init LOG engine
        initLogEngine();

        // load database
        BaseDb.getInstance();

        // set default locale
        Locale loc = new Locale("en", "US");
        // The locale is set after the database is loaded, so code run by BaseDb.getInstance still
        // sees the JVM's original default locale.
        Locale.setDefault(loc);
    }

    /**
     * The cast assumes logback is the SLF4J binding; any other binding would cause an uncaught
     * ClassCastException. reset removes the existing appenders before the file configuration is
     * applied.
     */
    private void initLogEngine() {
        // assume SLF4J is bound to logback in the current environment
        LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();

        // reconfigure logs from qe_log_config.xml settings, if exists
        try {
            JoranConfigurator configurator = new JoranConfigurator();
            configurator.setContext(lc);

            // reset old config and set new one
            lc.reset();
            // The file is looked up under appPath, which the constructor sets before calling this
            // method.
            configurator.doConfigure(appPath + "/qe_log_config.xml");
        } catch (JoranException je) {
            // StatusPrinter will handle this
        }
        // Prints logback's internal status to the console only if errors or warnings were
        // recorded, which is how a missing or broken config file becomes visible.
        StatusPrinter.printInCaseOfErrorsOrWarnings(lc);
    }


    /**
     * Constructor for the case, that application is run inside another program. Parameters:
     *
     * @param rootComponent Parent frame for all subsequent GUI windows
     * @param listener      CompilerListener listens to compilation result and can return result back to parent application
     */
    public QuantEditorMainApp(Component rootComponent, CompilerListener listener) {

        // set this mode
        runMode = RUN_INSIDE_ANOTHER_APP;

        // load database
        BaseDb.getInstance();

        // Static fields, so a second embedding instance replaces the listener and parent of the
        // first.
        QuantEditorMainApp.listener = listener;
        QuantEditorMainApp.rootComponent = rootComponent;
    }

    /**
     * Embedded entry point: builds the frame directly on the caller's thread, skipping the splash
     * screen, source synchronization, look-and-feel setup and the single-instance lock.
     */
    public void openWindow(String editWhat) {
        startFrame(editWhat);
    }
    // ------------------------------------------------------------------------
    //                              Startup
    // ------------------------------------------------------------------------

    public void startGUI() {

        System.setProperty("java.net.preferIPv4Stack", "true");

        // Registers with the JIDE library before the window that uses its components is queued for
        // creation.
        Lm.verifyLicense("Example Vendor Ltd.", "GEAB", "YOUR_JIDE_LICENSE_KEY");

        // Swing components must be built on the event dispatch thread, so startGUI returns
        // immediately and the window appears later.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                createMainWindow();
            }
        });
    }

    /**
     * The look and feel is installed first, so every component created afterwards uses it. The
     * database lock is then checked before any frame is built. Any exception is only logged, which
     * leaves the process running with no window.
     */
    protected void createMainWindow() {
        try {
            // define look'n'feel
            setLookAndFeel();

            Log.debug("L&F: " + UIManager.getLookAndFeel().toString());

            // show important start informations
            Log.info("Computer name: " + System.getenv("COMPUTERNAME") + ", User name: " + System.getProperty("user.name"));
            Log.info("---------------------------------------------------------------------------------------------");
            Log.info("Starting application");
            Log.debug("App version: " + getAppVersion());

            // block instance goes here, if database can be locked
            if (Db.getInstance_2().startUniqueQEInstance() == false) {
                // database is locked, some instance is already running
                JOptionPane.showMessageDialog(null, L.t("The database is locked, it seems another instance of QuantEditor is running!") + "\n" + L.t("You can run only one instance of QuantEditor!"), L.t("Error starting program"), JOptionPane.ERROR_MESSAGE);
                // Exits with status 0 even in this error case, right after the user closes the
                // dialog.
                System.exit(0);
            }

            // start frame
            startFrame("QuantEditor");

            // just to know how much is max value
            SQSplashScreen.setMaxValueToDB();

        } catch (Exception e) {
            Log.error("", e);
        }

    }

    private void showMessagesOnOpen() {

    }

    /**
     * Settings are loaded only after mainWindow is assigned and initialised, because
     * Settings.loadLastSettings reaches the main panel through QuantEditorMainApp.getFrame().
     */
    private void startFrame(String editWhat) {
        mainWindow = new MainWindow();

        mainWindow.init(editWhat);

        Settings.loadLastSettings();
    }

    /**
     * All Synthetica UIManager entries are put before setLookAndFeel is called, so they are
     * present when the look and feel is installed. The font is set afterwards.
     */
    private void setLookAndFeel() throws Exception {
        UIManager.put("Synthetica.tabbedPane.keepOpacity", true);


        String[] info = {
                "Licensee=Example Vendor Ltd.",
                "LicenseRegistrationNumber=YOUR_REGISTRATION_NUMBER",
                "Product=Synthetica",
                "LicenseType=Small Business License",
                "ExpireDate=--.--.----",
                "MaxVersion=2.999.999"
        };
        UIManager.put("Synthetica.license.info", info);

        UIManager.put("Synthetica.license.key", "YOUR_SYNTHETICA_LICENSE_KEY");

        info = new String[]{
                "Licensee=Example Vendor Ltd.",
                "LicenseRegistrationNumber=YOUR_ADDONS_REGISTRATION_NUMBER",
                "Product=SyntheticaAddons",
                "LicenseType=Small Business License",
                "ExpireDate=--.--.----",
                "MaxVersion=1.9.999"
        };
        UIManager.put("SyntheticaAddons.license.info", info);
        UIManager.put("SyntheticaAddons.license.key", "YOUR_SYNTHETICA_ADDONS_LICENSE_KEY");

        UIManager.put("Synthetica.textArea.disabledColor", Color.white);
        // Disables the extended file chooser's memory of the last directory it visited.
        UIManager.put("Synthetica.extendedFileChooser.rememberLastDirectory", false);

        UIManager.setLookAndFeel("de.javasoft.plaf.synthetica.SyntheticaAluOxideLookAndFeel");
        SyntheticaLookAndFeel.setFont("Arial Unicode MS", 11);
    }

    // METHODS TO RETURN DIFFERENT THINGS

    public static int getAppVersion() {
        return appVersion;
    }

    public static MainWindow getWindow() {
        if (mainWindow == null) {
            return null;
        }

        return mainWindow;
    }

    /**
     * Returns null before startFrame, so callers that dereference the result, such as the Settings
     * methods, must run after the window is created.
     */
    public static MainFrame getFrame() {
        if (mainWindow == null) {
            return null;
        }

        return mainWindow.getFrame();
    }

    /**
     * appPath is filled lazily for the embedded constructor, which never sets it. It always ends
     * in a slash, so callers append bare names, for example "temp.txt" gives "/opt/QE/temp.txt".
     */
    public static String getDataPath() {
        if (appPath == null) {
            File currentDir = new File("");
            appPath = currentDir.getAbsolutePath() + "/";
        }

        return appPath;
    }

    public static String getHelpFile() {
        return getDataPath() + "/help.chm";
    }

    /**
     * Returns true only if a file named temp.txt could be created and written in the data
     * directory. An existing file with that name is overwritten and then deleted. Only IOException
     * is caught.
     */
    public static boolean checkWorkDirectoryIsWritable() {
        String tempFileName = getDataPath() + "temp.txt";
        PrintWriter writer = null;

        try {
            writer = new PrintWriter(new BufferedWriter(new FileWriter(tempFileName)));
            writer.write("test");
            writer.close();
            File f = new File(tempFileName);
            f.delete();
            // could write file
            return true;
        } catch (IOException e) {
            Log.error("Write test failed", e);
            return false;
        }
    }

    // ADITIONAL METHODS TO ENABLE MULTIAPP

    public String _getDataPath() {

        return getDataPath();
    }

    /**
     * MainAppIface entry point that leads into the standalone startup sequence.
     */
    @Override
    public void startApp() {
        start();
    }

    @Override
    public int _getAppVersion() {
        return appVersion;
    }

    /**
     * Same result as the static getFrame, but typed as JFrame for the interface.
     */
    @Override
    public JFrame _getFrame() {
        if (mainWindow == null) {
            return null;
        }

        // return frame
        return mainWindow.getFrame();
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
    public TaskFrameSQ _getTaskFrame() {

        return null;
    }

    /**
     * Checked once and cached in appRelease. For example, if a file named development.txt exists
     * in the working directory, appRelease becomes 0 and this returns false. It looks in the
     * working directory directly, not through appPath.
     */
    @Override
    public boolean _isRelease() {
        if (appRelease == -1) {

            File currentDir = new File("");
            File devFile = new File(currentDir.getAbsolutePath() + "/development.txt");

            if (devFile.exists()) {
                appRelease = 0;
            } else {
                appRelease = 1;
            }
        }

        return appRelease == 1;
    }

    /**
     * Null before the first window exists; otherwise delegates to the frame's status bar.
     */
    @Override
    public SQStatusBar _getAppStatusBar() {
        if (mainWindow == null) {
            return null;
        }

        return mainWindow.getFrame().getStatusBar();
    }

    /**
     * Returns the same Db singleton whose lock startUniqueQEInstance takes during startup.
     */
    @Override
    public BaseDb _getDb() {

        return Db.getInstance_2();
    }

    /**
     * The license queries below return fixed values (0, null or -1), and _isItFreeVersion always
     * reports true.
     */
    @Override
    public int _getLicenseType() {

        return 0;
    }

    @Override
    public String _getLicenseOwner() {

        return null;
    }

    @Override
    public void _openAboutDialog(boolean b) {


    }

    @Override
    public String _getLicenseCode() {

        return null;
    }

    @Override
    public String _getHardwareID() {

        return null;
    }

    @Override
    public String _getDiskSN() {

        return null;
    }

    @Override
    public String _getUniqID() {

        return null;
    }

    @Override
    public long _getDateID() {

        return -1;
    }

    @Override
    public String _getMACaddress() {
        return null;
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
        return null;
    }
}
