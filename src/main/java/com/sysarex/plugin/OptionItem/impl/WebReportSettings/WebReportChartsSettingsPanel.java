/*
 * Builds a grid of combo boxes, one per chart slot, under a row of three column headings, and
 * copies the chosen analysis panes to and from a WebReportSettings object. The constructor lays
 * out the headings first and then adds CHARTS_ROWS * CHARTS_COLS slot panes, so grid order and
 * list order match. loadSettings writes the on-screen choices into the settings, and applySettings
 * pushes stored choices back into the slots by position.
 */
package com.sysarex.plugin.OptionItem.impl.WebReportSettings;

import com.sysarex.lib.language.L;
import com.sysarex.lib.snippets.TradeAnalysisPane;
import com.sysarex.lib.snippets.TradeAnalysisPanes;
import com.sysarex.lib.webReport.WebReportSettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class WebReportChartsSettingsPanel extends JPanel {

    /**
     * Slot panes in row-major grid order; an index here is the same index into settings.charts.
     */
    private ArrayList<ChartPanel> chartPanels = new ArrayList<WebReportChartsSettingsPanel.ChartPanel>();
    private JPanel panel = new JPanel();

    public WebReportChartsSettingsPanel() {
        // Must run before the loop so the heading labels take the first grid row ahead of every
        // slot pane.
        initComponents();

        int total = WebReportSettings.CHARTS_ROWS * WebReportSettings.CHARTS_COLS;

        for (int i=0; i<total; i++) {
            ChartPanel pane = new ChartPanel();
            chartPanels.add(pane);
            panel.add(pane);
        }

    }


    public void loadSettings(WebReportSettings settings) {
        // Cleared first so the list ends with exactly one entry per slot; a slot left on the empty
        // choice contributes null.
        settings.charts.clear();

        for (int i=0; i<chartPanels.size(); i++) {
            settings.charts.add(chartPanels.get(i).getSelectedItem());
        }

    }

    public void applySettings(WebReportSettings settings) {

        for (int i=0; i<settings.charts.size(); i++) {
            // Stored entries beyond the slot count are ignored; if fewer are stored, the remaining
            // slots keep their current choice.
            if (i==chartPanels.size()) {
                break;
            }

            chartPanels.get(i).setSelectedItem(settings.charts.get(i));
        }

    }

    private void initComponents() {

        setLayout(new FlowLayout(FlowLayout.LEFT));

        // One extra row holds the headings added just below.
        panel.setLayout(new GridLayout(WebReportSettings.CHARTS_ROWS+1, WebReportSettings.CHARTS_COLS, 6, 6));
        panel.setBackground(Color.WHITE);
        panel.add(new JLabel(L.t("Column 1")));
        panel.add(new JLabel(L.t("Column 2")));
        panel.add(new JLabel(L.t("Column 3")));

        this.setBackground(Color.WHITE);
        add(panel);
    }

    private class ChartPanel extends JPanel {
        private JComboBox<TradeAnalysisPane> cmb = new JComboBox<TradeAnalysisPane>();

        public ChartPanel() {
            initComponents();
            loadAvailableCharts();
        }

        public TradeAnalysisPane getSelectedItem() {
            return (TradeAnalysisPane) cmb.getSelectedItem();
        }

        public void setSelectedItem(TradeAnalysisPane selectedItem) {
            cmb.setSelectedItem(selectedItem);
        }

        private void loadAvailableCharts() {

            int total = WebReportSettings.CHARTS_ROWS * WebReportSettings.CHARTS_COLS;

            // The leading null is the empty choice and stays selected by default, since adding
            // later items does not move the selection off it.
            cmb.addItem(null);
            for (TradeAnalysisPane column : TradeAnalysisPanes.getInstance().getAvailableClasses()) {
                cmb.addItem(column);
            }

        }

        private void initComponents() {
            setLayout(new BorderLayout());
            add(cmb, BorderLayout.CENTER);
        }

    }


}
