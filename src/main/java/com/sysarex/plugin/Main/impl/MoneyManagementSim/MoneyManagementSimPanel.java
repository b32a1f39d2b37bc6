/*
 * A Swing task panel for the simulator. On the left, a column holds a capital spinner, a
 * lot-decimals spinner and a run button; on the right, a tabbed pane holds one tab per
 * MoneyManagementTabPlugin. Running gathers the spinner values and every tab's settings into one
 * SQPluginSettings, which goes to MoneyManagementSimTask together with the current strategyResult,
 * and printResults then hands the results to every tab. loadSettings writes the gathered settings
 * to an ini file under the data path, and applySettings reads them back. load restores results
 * already stored on the strategy result under "MoneyManagementSimResults".
 */
package com.sysarex.plugin.Main.impl.MoneyManagementSim;

import com.sysarex.core.gui.panels.TaskPanelEAA;
import com.sysarex.core.programLimitation.ProgramLimitation;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.lib.plugin.SQPluginManager;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.lib.plugins.SQPluginSettings;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.MoneyManagementSim.MoneyManagementSimResults;
import com.sysarex.lib.utils.FlexibleSettings;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.MoneyManagement.MoneyManagementTabPlugin;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MoneyManagementSimPanel extends TaskPanelEAA {

    public static final Logger Log = LoggerFactory.getLogger("MoneyManagementSimPanel");

    private JTabbedPane tabbedPane;
    private JSpinner spinCapitalSize;
    private JSpinner spinLotsDecimals;

    /**
     * The tab plugins that initialised without error; every later reload, settings exchange and
     * result update goes through this list.
     */
    private ArrayList<MoneyManagementTabPlugin> mmTabs = new ArrayList<MoneyManagementTabPlugin>();

    /**
     * The order matters: initComponents creates tabbedPane, which loadAvailableTabPlugins fills,
     * and init can reset only the plugins that are already loaded.
     */
    public MoneyManagementSimPanel(String taskName) {
        super(taskName);
        initComponents();

        loadAvailableTabPlugins();

        init();
    }

    private void init() {
        // 1b. init results for settings
        // settings are inited per results, so we must send null (or reload)
        for (MoneyManagementTabPlugin plugin : mmTabs) {
            plugin.reload(null);
        }
    }

    private void loadAvailableTabPlugins() {
        mmTabs.addAll(SQPluginManager.getPlugins(MoneyManagementTabPlugin.class));

        // Loops over a copy, so that a failing plugin can be removed from mmTabs during the loop
        // without breaking the iteration.
        for (MoneyManagementTabPlugin plugin : new ArrayList<MoneyManagementTabPlugin>(mmTabs)) {
            try {
                plugin.init();
                tabbedPane.addTab(plugin.getTabName(), plugin.getPanel(taskName));

                SQGlobalEvents.getInstance().addChangeListener(plugin);

                Log.debug("Found plugin '" + SQPluginManager.getPluginName(plugin) + "'");

            } catch (Error e) {
                mmTabs.remove(plugin);
                Log.error("Error occurred while initializing plugin '" + plugin.getTabName() + "'. Exc. ", e);

            } catch (Exception e) {
                mmTabs.remove(plugin);
                Log.error("Error occurred while initializing plugin '" + plugin.getTabName() + "'. Exc. ", e);
            }
        }
    }


    // Run MM simulation
    private void btnRunAction() {
        // strategyResult is inherited and is set through setResult; without one, the panel shows
        // an error dialog and does nothing.
        if (strategyResult == null) {
            JOptionPane.showMessageDialog(MainApp.getFrame(), L.t("No Result selected!"), L.t("Error"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        SQPluginSettings simSetting = loadSimSettings();

        // The spinner values and tab settings are read again on each run, so a run always uses
        // what is currently shown.
        new MoneyManagementSimTask(this).run(strategyResult, simSetting);
    }

    /**
     * A null results value is allowed: each tab receives it as is, and the limitation check is
     * skipped.
     */
    public void printResults(MoneyManagementSimResults results, boolean showLimitation) {
        try {

            // 1. init results for settings
            for (MoneyManagementTabPlugin plugin : mmTabs) {
                plugin.reload(results);
            }

            // Switches to the second tab only when there are at least two tabs.
            if(tabbedPane.getTabCount() > 1) {
                tabbedPane.setSelectedIndex(1);
            }

            // load passes false here, so reopening stored results does not show the free-version
            // limitation dialog again.
            if (showLimitation && results != null && results.isComputationLimited()) {
                ProgramLimitation.displayLimitationDialog(results.getLimitation());
            }

        } catch (Exception e) {
            Log.error("Exc.", e);

            SQUtils.showExceptionDialog(e, L.t("Money Management simulation"));
        }
    }

    private SQPluginSettings loadSimSettings() {
        SQPluginSettings settings = new SQPluginSettings();

        // The capital spinner has a double model, so it stores a Double here. The simulator reads
        // both values through toString, so either number type parses.
        settings.set("InitialDeposit", spinCapitalSize.getValue());
        settings.set("LotsDecimals", (Integer) spinLotsDecimals.getValue());

        // 1. load settings from all tabs
        for (MoneyManagementTabPlugin plugin : mmTabs) {
            // Each tab writes its own keys into the same settings object, so a tab can overwrite a
            // key that was set before it.
            plugin.loadSettings(settings);
        }

        return settings;
    }

    private void initComponents() {

        JPanel panel = new JPanel();
        panel.setBackground(Color.WHITE);
        add(panel, BorderLayout.CENTER);

        JPanel settingsPanel = new JPanel();
        settingsPanel.setBorder(new LineBorder(Color.LIGHT_GRAY));
        settingsPanel.setBackground(new Color(240, 240, 240));


        tabbedPane = new JTabbedPane(JTabbedPane.TOP);
        tabbedPane.setBackground(Color.WHITE);
        tabbedPane.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));

        // In this layout the settings column keeps its preferred width of 227, while the tabbed
        // pane takes all the remaining horizontal space.
        GroupLayout gl_panel = new GroupLayout(panel);
        gl_panel.setHorizontalGroup(
                gl_panel.createParallelGroup(Alignment.TRAILING)
                        .addGroup(Alignment.LEADING, gl_panel.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(settingsPanel, GroupLayout.PREFERRED_SIZE, 227, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(tabbedPane, GroupLayout.DEFAULT_SIZE, 764, Short.MAX_VALUE)
                                .addContainerGap())
        );
        gl_panel.setVerticalGroup(
                gl_panel.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_panel.createSequentialGroup()
                                .addGap(10)
                                .addComponent(settingsPanel, GroupLayout.DEFAULT_SIZE, 463, Short.MAX_VALUE)
                                .addContainerGap())
                        .addGroup(Alignment.TRAILING, gl_panel.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(tabbedPane, GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE)
                                .addGap(13))
        );
        // With no layout manager, every control below is placed with fixed pixel bounds.
        settingsPanel.setLayout(null);

        JLabel lblTitle = new JLabel(L.t("Money Management simulator"));
        lblTitle.setFont(new Font("Arial Unicode MS", Font.BOLD, 12));
        lblTitle.setBounds(10, 11, 207, 15);
        settingsPanel.add(lblTitle);

        JLabel lblDescription = new JLabel(L.t("MM Simulator allows you to simulate different money management scenarios and compare their results"));
        lblDescription.setVerticalAlignment(SwingConstants.TOP);
        lblDescription.setBounds(10, 37, 207, 52);
        lblDescription.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        settingsPanel.add(lblDescription);

        JButton btnRun = new JButton(L.t("Run MM Simulation"));
        btnRun.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));
        btnRun.setBounds(10, 195, 207, 29);
        btnRun.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnRunAction();
            }
        });
        settingsPanel.add(btnRun);

        JLabel lblLearnMore = new JLabel(L.t("Learn more about MM simulation"));
        lblLearnMore.setHorizontalAlignment(SwingConstants.LEFT);
        lblLearnMore.setForeground(Color.BLUE);
        lblLearnMore.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        lblLearnMore.setBounds(10, 90, 347, 14);
        lblLearnMore.setHorizontalAlignment(SwingConstants.LEFT);
        lblLearnMore.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        lblLearnMore.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent arg0) {
                String url = "www.tradingtool.example/doc/article/money-management-simulation.html";
                SQUtils.openUrlInDefaultWebBrowser(url, MainApp.getFrame());
            }
        });
        settingsPanel.add(lblLearnMore);

        JLabel label = new JLabel(L.t("Initial capital size"));
        label.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        label.setBounds(10, 129, 92, 14);
        settingsPanel.add(label);

        spinCapitalSize = new JSpinner();
        spinCapitalSize.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        // The capital range is 0 up to Double.MAX_VALUE, with 1000 per step. The double literals
        // keep the model's values as Double.
        spinCapitalSize.setModel(new SpinnerNumberModel(10000.0, 0.0, Double.MAX_VALUE, 1000.0));
        spinCapitalSize.setBounds(117, 126, 100, 20);
        settingsPanel.add(spinCapitalSize);

        spinLotsDecimals = new JSpinner();
        spinLotsDecimals.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        spinLotsDecimals.setBounds(151, 160, 66, 20);
        // Trade size decimals are limited to 0 through 10.
        spinLotsDecimals.setModel(new SpinnerNumberModel(2, 0, 10, 1));
        settingsPanel.add(spinLotsDecimals);

        JLabel lblTradeSizeDecimals = new JLabel(L.t("Trade size decimals"));
        lblTradeSizeDecimals.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        lblTradeSizeDecimals.setBounds(10, 163, 118, 14);
        settingsPanel.add(lblTradeSizeDecimals);


        panel.setLayout(gl_panel);
    }

    public void load() {

        // Without stored results, the tabs are reset to empty. With stored results, the settings
        // saved with them are shown again before the results are printed.
        if (strategyResult == null || strategyResult.get("MoneyManagementSimResults") == null) {

            // init results for settings
            init();

        } else {
            // init results for settings
            MoneyManagementSimResults results = (MoneyManagementSimResults) strategyResult.get("MoneyManagementSimResults");
            applySettings(results.settings);

            printResults(results, false);
        }
    }

    public void initForNewResult() {

    }

    public void reloadCustomClasses() {
        try {
            // Saves the current settings to the file first, then tells each tab to reload its
            // custom classes, and finally reads the file back. This way the values survive the
            // reload, and failures are only logged.
            loadSettings();

            for (MoneyManagementTabPlugin plugin : mmTabs) {
                plugin.changeEvent("ReloadCustomClasses", null);
            }

            applySettings();

        } catch (Exception e) {
            Log.error("Exc.", e);
        }
    }

    /**
     * Built once, when the class is loaded, from the application data path.
     */
    private static final String SETTINGS_FILE_PATH = MainApp.getDataPath() + "/settings/plugins/MainMoneyManagementSim/MoneyManagementSim.ini";

    public void applySettings() {
        try {
            // Reads the file that loadSettings writes.
            applySettings(new SQPluginSettings(new File(SETTINGS_FILE_PATH)));
        } catch (Exception e) {
            Log.error("Exc.", e);
        }
    }

    public void applySettings(FlexibleSettings settings) {
        try {

            // Values are parsed through toString, so a Double, an Integer or a String all work. A
            // missing key falls back to 10000 or 2. An exception here skips the tabs, because the
            // catch below only logs it.
            spinCapitalSize.setValue(Double.valueOf(settings.get("InitialDeposit", 10000).toString()));
            spinLotsDecimals.setValue(Integer.valueOf(settings.get("LotsDecimals", 2).toString()));

            for (MoneyManagementTabPlugin plugin : mmTabs) {
                plugin.applySettings(settings);
            }

        } catch (Exception e) {
            Log.error("Exc.", e);
        }
    }

    public void loadSettings() {
        try {
            SQPluginSettings settings = loadSimSettings();
            // Despite its name, loadSettings stores the current values in the settings file; it
            // does not read them.
            settings.saveToFile(new File(SETTINGS_FILE_PATH));
        } catch (Exception e) {
            Log.error("Exc.", e);
        }
    }

    public void setResult(SQResultsGroup result) {
        // The stored result is what btnRunAction simulates and what load looks into for earlier
        // results.
        this.strategyResult = result;

        setResultForSettings(result);
    }

    private void setResultForSettings(SQResultsGroup result) {
        for (MoneyManagementTabPlugin plugin : mmTabs) {
            plugin.setResult(result);
        }
    }
}
