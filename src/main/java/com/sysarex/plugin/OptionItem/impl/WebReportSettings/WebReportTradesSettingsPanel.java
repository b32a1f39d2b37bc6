/*
 * Edits which trade-list columns the web report shows and whether it includes trades at all. A
 * bordered header holds the generate-trades check box and its gray explanation, and below it sits
 * a grid of TRADES_ROWS * TRADES_COLS numbered combo boxes, each listing the available trade list
 * columns plus an empty choice. loadSettings copies the check box and each slot's column, in grid
 * order, into a WebReportSettings; applySettings copies them back by position.
 */
package com.sysarex.plugin.OptionItem.impl.WebReportSettings;

import com.sysarex.core.gui.tables.tradelist.TradeListColumns;
import com.sysarex.lib.databank.TradeListColumn;
import com.sysarex.lib.language.L;
import com.sysarex.lib.webReport.WebReportSettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

public class WebReportTradesSettingsPanel extends JPanel {

    /**
     * Slot panes in row-major grid order; index i maps to settings.tradeColumns entry i and shows
     * the label i+1.
     */
    private ArrayList<TradePanel> tradePanels = new ArrayList<WebReportTradesSettingsPanel.TradePanel>();
    private JPanel panel = new JPanel();

    private JCheckBox chckbxGenerateTrades;

    public WebReportTradesSettingsPanel() {
        // Creates the check box that loadSettings and applySettings read, so it must run before
        // either can be called.
        initComponents();

        int total = WebReportSettings.TRADES_ROWS * WebReportSettings.TRADES_COLS;

        for (int i=0; i<total; i++) {
            // Labels count from 1: the first slot built shows "1.", the sixth shows "6.".
            TradePanel pane = new TradePanel(i+1);
            tradePanels.add(pane);
            panel.add(pane);
        }

    }

    public void loadSettings(WebReportSettings settings) {
        // Cleared first so the list holds exactly one entry per slot; a slot left on the empty
        // choice adds null.
        settings.tradeColumns.clear();

        for (int i=0; i<tradePanels.size(); i++) {
            settings.tradeColumns.add(tradePanels.get(i).getSelectedItem());
        }

        settings.generateTrades = chckbxGenerateTrades.isSelected();
    }


    public void applySettings(WebReportSettings settings) {

        for (int i=0; i<settings.tradeColumns.size(); i++) {
            // Stored entries beyond the slot count are dropped; if fewer are stored, the later
            // slots keep whatever they currently show.
            if (i==tradePanels.size()) {
                break;
            }

            // The combo box matches the value by equals against its list; a value not in the list
            // leaves that slot unchanged.
            tradePanels.get(i).setSelectedItem(settings.tradeColumns.get(i));
        }

        chckbxGenerateTrades.setSelected(settings.generateTrades);
    }


    private void initComponents() {

        setBackground(Color.WHITE);
        setLayout(new BorderLayout(0, 0));

        JPanel headerPanel = new JPanel();
        headerPanel.setBackground(Color.WHITE);
        add(headerPanel, BorderLayout.NORTH);

        JPanel generateTradesPanel = new JPanel();
        generateTradesPanel.setBorder(new LineBorder(Color.LIGHT_GRAY));
        // The header stretches the bordered box across its width with container gaps on each side,
        // and lets it grow vertically from its preferred height.
        GroupLayout gl_headerPanel = new GroupLayout(headerPanel);
        gl_headerPanel.setHorizontalGroup(
            gl_headerPanel.createParallelGroup(Alignment.LEADING)
                .addGroup(gl_headerPanel.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(generateTradesPanel, GroupLayout.DEFAULT_SIZE, 430, Short.MAX_VALUE)
                    .addContainerGap())
        );
        gl_headerPanel.setVerticalGroup(
            gl_headerPanel.createParallelGroup(Alignment.TRAILING)
                .addGroup(gl_headerPanel.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(generateTradesPanel, GroupLayout.PREFERRED_SIZE, 70, Short.MAX_VALUE)
                    .addContainerGap())
        );

        chckbxGenerateTrades = new JCheckBox(L.t("Generate trades in report"));
        chckbxGenerateTrades.setFont(new Font("Tahoma", Font.PLAIN, 11));

        JLabel lblIfCheckedExported = new JLabel(L.tHtml("If checked exported report will contain also all the trades. This could significantly increase the size and generation time of the report, if there is a big number of trades in the report."));
        lblIfCheckedExported.setVerticalAlignment(SwingConstants.TOP);
        lblIfCheckedExported.setHorizontalAlignment(SwingConstants.LEFT);
        lblIfCheckedExported.setForeground(Color.GRAY);
        lblIfCheckedExported.setFont(new Font("Tahoma", Font.PLAIN, 11));
        GroupLayout gl_generateTradesPanel = new GroupLayout(generateTradesPanel);
        // Check box and explanation share a left edge 9 pixels in; the label may widen while the
        // check box stays at 235 pixels.
        gl_generateTradesPanel.setHorizontalGroup(
            gl_generateTradesPanel.createParallelGroup(Alignment.LEADING)
                .addGroup(gl_generateTradesPanel.createSequentialGroup()
                    .addGap(9)
                    .addGroup(gl_generateTradesPanel.createParallelGroup(Alignment.LEADING)
                        .addComponent(chckbxGenerateTrades, GroupLayout.PREFERRED_SIZE, 235, GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblIfCheckedExported, GroupLayout.DEFAULT_SIZE, 410, Short.MAX_VALUE))
                    .addGap(11))
        );
        // Stacked top to bottom after a 6 pixel gap, with the label held at 29 pixels high.
        gl_generateTradesPanel.setVerticalGroup(
            gl_generateTradesPanel.createParallelGroup(Alignment.LEADING)
                .addGroup(gl_generateTradesPanel.createSequentialGroup()
                    .addGap(6)
                    .addComponent(chckbxGenerateTrades)
                    .addComponent(lblIfCheckedExported, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE))
        );
        generateTradesPanel.setLayout(gl_generateTradesPanel);
        headerPanel.setLayout(gl_headerPanel);

        JPanel gridWrapperPanel = new JPanel();
        gridWrapperPanel.setBackground(Color.WHITE);
        add(gridWrapperPanel, BorderLayout.CENTER);
        // The wrapper's default flow layout keeps the grid at its preferred size instead of
        // stretching it over the whole center area.
        gridWrapperPanel.add(panel);

        // No heading row here, unlike the charts grid; every cell is a numbered slot pane.
        panel.setLayout(new GridLayout(WebReportSettings.TRADES_ROWS, WebReportSettings.TRADES_COLS, 6, 6));
        panel.setBackground(Color.WHITE);
    }

    private class TradePanel extends JPanel {

        /**
         * 1-based slot number shown as the label text.
         */
        private int col;

        private JComboBox<TradeListColumn> cmb = new JComboBox<TradeListColumn>();

        public TradePanel(int col) {
            this.col = col;
            initComponents();
            loadAvailableColumns();
        }

        public TradeListColumn getSelectedItem() {
            return (TradeListColumn) cmb.getSelectedItem();
        }

        public void setSelectedItem(TradeListColumn selectedItem) {
            cmb.setSelectedItem(selectedItem);
        }

        private void loadAvailableColumns() {

            int total = WebReportSettings.TRADES_ROWS * WebReportSettings.TRADES_COLS;

            // The null entry is the empty choice and remains the default selection, because later
            // additions do not move the selection off it.
            cmb.addItem(null);
            for (TradeListColumn column : TradeListColumns.getInstance().getAvailableClasses()) {
                cmb.addItem(column);
            }

        }

        private void initComponents() {
            setLayout(new BorderLayout());
            add(new JLabel(col+"."), BorderLayout.WEST);
            add(cmb, BorderLayout.CENTER);
            // Every cell asks for the same 175 by 20 pixels, which fixes the grid's preferred
            // size.
            setPreferredSize(new Dimension(175, 20));
        }

    }

}
