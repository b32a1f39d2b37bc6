/*
 * Builds an analyzer toolbar with two toggle groups (trade period by open or close time, and
 * sample subset) followed by a label, and reloads the owning trade analysis panel whenever either
 * selection changes. initComponents creates the switch fields, so the getters below fail with a
 * NullPointerException if called before it runs.
 */
package com.sysarex.plugin.Analyzer.impl.TradeAnalysis;

import com.sysarex.gui.components.controls.SQToggleGroup;
import com.sysarex.lib.language.L;
import com.sysarex.plugin.Analyzer.AnalyzerToolbarPanel;

import java.awt.Color;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class TradeAnalysisToolbar extends AnalyzerToolbarPanel {

    /**
     * Panel whose load() is called after a period or sample change; it is only assigned in the
     * constructor.
     */
    private TradeAnalysisTabPanel tradeAnalysisPanel;

    public static final String ACTION_TRADE_TIME_PERIOD = "TradeTimePeriod";
    public static final String ACTION_SAMPLE_TYPE = "SampleType";

    public JLabel lblYear;

    public SQToggleGroup tradeTimePeriodSwitch;
    public SQToggleGroup sampleTypeSwitch;

    public String getTradePeriod() {
        return tradeTimePeriodSwitch.getSelected();
    }

    public String getSampleType() {
        return sampleTypeSwitch.getSelected();
    }

    /**
     * Constructs a TradeAnalysisToolbar with given parameters.
     *
     * @param id the component id
     * @param title the component title
     */
    public TradeAnalysisToolbar(String id, String title, TradeAnalysisTabPanel tradeAnalysisPanel) {
        // The base constructor runs before tradeAnalysisPanel is assigned.
        super(id, title);
        this.tradeAnalysisPanel = tradeAnalysisPanel;
    }

    /**
     * Override which is called when some data in the toolbar are changed.
     *
     * @param actionKey the component key
     */
    @Override
    public void componentChanged(String actionKey) {
        getValueByActionKey(actionKey);

	    // A null actionKey throws here; keys other than the two switch keys skip the reload and go
	    // straight to the base handler.
	    if (actionKey.equals(ACTION_TRADE_TIME_PERIOD)
                || actionKey.equals(ACTION_SAMPLE_TYPE)) {

            tradeAnalysisPanel.load();
        }

        // Runs for every key, after any reload, so the base handling is never skipped.
        super.componentChanged(actionKey);
    }

    /**
     * Initializes the components of this toolbar.
     */
    @Override
    protected void initComponents() {
        // Base components are added first, so the separators, switches and label follow them in
        // the toolbar.
        super.initComponents();

        addSeparator();

        // Each group gets the same action key that componentChanged matches, and this toolbar as
        // its third argument.
        tradeTimePeriodSwitch = new SQToggleGroup(ACTION_TRADE_TIME_PERIOD, L.t("Trade period by"), this);
        // getResource returns null for a missing image, and an ImageIcon built from a null URL
        // throws.
        tradeTimePeriodSwitch.add("openTime", L.t("Open Time"), new ImageIcon(TradeAnalysisTab.class.getResource("/com/sysarex/plugin/Analyzer/impl/TradeAnalysis/tradeOpenTime.png")));
        tradeTimePeriodSwitch.add("closeTime", L.t("Close Time"), new ImageIcon(TradeAnalysisTab.class.getResource("/com/sysarex/plugin/Analyzer/impl/TradeAnalysis/tradeCloseTime.png")));
        tradeTimePeriodSwitch.render(this);

        addSeparator();

	    sampleTypeSwitch = new SQToggleGroup(ACTION_SAMPLE_TYPE, L.t("Sample"), this);
	    sampleTypeSwitch.add("All", L.t("All"), new ImageIcon(TradeAnalysisTab.class.getResource("/com/sysarex/plugin/Analyzer/impl/TradeAnalysis/sample_all.png")));
	    sampleTypeSwitch.add("InSample", L.t("In Sample"), new ImageIcon(TradeAnalysisTab.class.getResource("/com/sysarex/plugin/Analyzer/impl/TradeAnalysis/sample_is.png")));
	    sampleTypeSwitch.add("OutOfSample1", L.t("Out of Sample"), new ImageIcon(TradeAnalysisTab.class.getResource("/com/sysarex/plugin/Analyzer/impl/TradeAnalysis/sample_oos.png")));
	    sampleTypeSwitch.render(this);

        addSeparator();

        // Placeholder text; the field is public, so code outside this class can replace it.
        lblYear = new JLabel("Analysis for N/A");
        lblYear.setForeground(Color.BLACK);
        lblYear.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));
        add(lblYear);
    }
}
