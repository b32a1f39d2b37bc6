/*
 * Hosts the equity, charts and trades panels as tabs along the left edge and moves report settings
 * between them and the settings file. loadSettings collects choices from the charts and trades
 * panels into a new WebReportSettings and saves it; applySettings loads the file and pushes its
 * values into those two panels. The equity panel takes part in neither direction.
 */
package com.sysarex.plugin.OptionItem.impl.WebReportSettings;

import com.sysarex.lib.language.L;
import com.sysarex.lib.webReport.WebReportSettings;
import com.sysarex.lib.webReport.WebReportSettingsFile;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class WebReportSettingsPanel extends JPanel {

    private JTabbedPane tabbedPane;
    private WebReportEquitySettingsPanel equityPanel = new WebReportEquitySettingsPanel();
    private WebReportChartsSettingsPanel chartsPanel = new WebReportChartsSettingsPanel();
    private WebReportTradesSettingsPanel tradesPanel = new WebReportTradesSettingsPanel();

    /**
     * Create the panel.
     */
    public WebReportSettingsPanel() {
        initComponents();
    }

    private void initComponents() {
        setLayout(new BorderLayout(0, 0));

        tabbedPane = new JTabbedPane(JTabbedPane.LEFT);

        tabbedPane.add(L.t("Equity Chart"), equityPanel);
        tabbedPane.add(L.t("Analysis Charts"), chartsPanel);
        tabbedPane.add(L.t("Trades"), tradesPanel);

        add(tabbedPane, BorderLayout.CENTER);
    }

    public void loadSettings() {
        // A fresh object, so any field the two panels do not set keeps its newly constructed value
        // rather than the one on file.
        WebReportSettings settings = new WebReportSettings();

        // update settings from GUI objects
        chartsPanel.loadSettings(settings);
        tradesPanel.loadSettings(settings);

        // save to file
        new WebReportSettingsFile().saveToFile(settings);

    }

    public void applySettings() {

        // load settings from file
        WebReportSettings settings = new WebReportSettingsFile().loadFromFile();

        // apply settings to GUI objects
        chartsPanel.applySettings(settings);
        tradesPanel.applySettings(settings);
    }
}
