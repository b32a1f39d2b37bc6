/*
 * Shows which trading days, hours and months and which What If scenarios a computed What If result
 * used, as a white panel of labelled grids above a one-column table. The constructor builds the
 * layout, then fills the grids with one label per weekday, hour and month. print later reads the
 * settings stored in the result from the owning WhatIfPanel and marks each label used or unused by
 * icon and colour. Labels and setting keys are matched by position, so each label list must follow
 * the order in which print reads its keys. print also applies those settings to fresh scenario
 * instances to list the ones in use.
 */
package com.sysarex.plugin.Main.impl.WhatIf;

import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.WhatIf;
import com.sysarex.lib.utils.FlexibleSettings;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

/**
 *         Description: Settings panel for What If analysis. Displays
 *         information about possible settings and used scenarios
 */
public class WhatIfSettingsPanel extends JPanel {

    private String tab = null;

    /**
     * Grids for the day, hour and month labels; created in initComponents and filled in
     * loadSettings.
     */
    private JPanel daysPanel;
    private JPanel hoursPanel;
    private JPanel monthsPanel;

    /**
     * Kept so print can restyle labels by index: days Monday to Sunday (0-6), hours 0-23, months
     * January to December (0-11).
     */
    private ArrayList<JLabel> lblDayList = new ArrayList<JLabel>();
    private ArrayList<JLabel> lblHourList = new ArrayList<JLabel>();
    private ArrayList<JLabel> lblMonthList = new ArrayList<JLabel>();

    /**
     * Table of used scenario names, backed by a one-column model that print clears and refills on
     * each call.
     */
    private JTable table;
    private DefaultTableModel tablemodel;

    /**
     * Owner whose getResult supplies the What If result shown by print.
     */
    private WhatIfPanel whatIfPanel;

    public WhatIfSettingsPanel(WhatIfPanel whatIfPanel) {
        this.whatIfPanel = whatIfPanel;

        // Must run before loadSettings, which adds labels into the panels created here; in the
        // other order those panels would still be null.
        initComponents();

        // Create the day, hour and month labels
        loadSettings();
    }

    /**
     * Creates every label once; print never adds or removes labels, it only changes their icon and
     * colour. Captions come through L.t, so they follow the active language.
     */
    private void loadSettings() {
        lblDayList.add(new JLabel(L.t("Monday")));
        lblDayList.add(new JLabel(L.t("Tuesday")));
        lblDayList.add(new JLabel(L.t("Wednesday")));
        lblDayList.add(new JLabel(L.t("Thursday")));
        lblDayList.add(new JLabel(L.t("Friday")));
        lblDayList.add(new JLabel(L.t("Saturday")));
        lblDayList.add(new JLabel(L.t("Sunday")));

        // Days go in Monday-first, the same order in which print reads the TradeOnly.Day keys, so
        // index 0 is Monday in both places.
        for (int i = 0; i < lblDayList.size(); i++) {
            JLabel lbl = lblDayList.get(i);
            daysPanel.add(lbl);
        }

        // An Integer counter lets toString give the captions 0 to 23; the seven-column hours grid
        // lays them out as three full rows and a row of three.
        for (Integer i = 0; i < 24; i++) {
            JLabel lbl = new JLabel(i.toString());
            lblHourList.add(lbl);
            hoursPanel.add(lbl);
        }

        // Declared as a List of Object, so each entry is cast back to String when its label is
        // made.
        List<Object> months = Arrays.asList(L.t("January"), L.t("February"),
                L.t("March"), L.t("April"), L.t("May"), L.t("June"),
                L.t("July"), L.t("August"), L.t("September"),
                L.t("October"), L.t("November"), L.t("December"));

        for (int i = 0; i < months.size(); i++) {
            JLabel lbl = new JLabel((String) months.get(i));
            lblMonthList.add(lbl);
            monthsPanel.add(lbl);
        }
    }

    /**
     * Redraws the panel for the current result: clears the table, then returns early if there is
     * no result or no stored settings, leaving the labels as the previous call left them.
     */
    public void print() {
        reset();

        SQResultsGroup result = whatIfPanel.getResult();
        if (result == null) {
            return;
        }

        // WhatIfComputer.compute stores its FlexibleSettings under this key, so groups it builds
        // carry the settings shown here.
        FlexibleSettings s = (FlexibleSettings) result.get("WhatIfSettings");
        if (s == null) {
            return;
        }

        // show used days in week
        ArrayList<Boolean> days = new ArrayList<Boolean>();
        // Each value is turned into text and parsed back, so a stored value whose text is true
        // (ignoring case) counts as used and anything else as unused; a missing key falls back to
        // true. For example, a stored false leaves Monday unused.
        days.add(Boolean.valueOf(s.get("TradeOnly.Day.Monday",
                Boolean.valueOf(true)).toString()));
        days.add(Boolean.valueOf(s.get("TradeOnly.Day.Tuesday",
                Boolean.valueOf(true)).toString()));
        days.add(Boolean.valueOf(s.get("TradeOnly.Day.Wednesday",
                Boolean.valueOf(true)).toString()));
        days.add(Boolean.valueOf(s.get("TradeOnly.Day.Thursday",
                Boolean.valueOf(true)).toString()));
        days.add(Boolean.valueOf(s.get("TradeOnly.Day.Friday",
                Boolean.valueOf(true)).toString()));
        days.add(Boolean.valueOf(s.get("TradeOnly.Day.Saturday",
                Boolean.valueOf(true)).toString()));
        days.add(Boolean.valueOf(s.get("TradeOnly.Day.Sunday",
                Boolean.valueOf(true)).toString()));

        // Used entries get the used.gif icon in black, unused ones unused.gif in light grey; the
        // icon is loaded from the class path again for each label.
        for (int i = 0; i < days.size(); i++) {
            if (days.get(i)) {
                lblDayList.get(i).setIcon(
                        new ImageIcon(WhatIfPlugin.class
                                .getResource("/com/sysarex/plugin/Main/impl/WhatIf/used.gif")));
                lblDayList.get(i).setForeground(Color.BLACK);
            } else {
                lblDayList.get(i).setIcon(
                        new ImageIcon(
                                WhatIfPlugin.class
                                        .getResource("/com/sysarex/plugin/Main/impl/WhatIf/unused.gif")));
                lblDayList.get(i).setForeground(Color.LIGHT_GRAY);
            }
        }

        // show used hours
        ArrayList<Boolean> hours = new ArrayList<Boolean>();
        // Every hour starts as used and only an explicit TradeOnly.Hour key overrides it; e.g.
        // TradeOnly.Hour.5 set to false greys out the label 5, while hours with no key stay black.
        for (int i = 0; i < 24; i++) {
            hours.add(Boolean.valueOf(true));
            if (s.contains("TradeOnly.Hour." + i)) {
                hours.set(i, Boolean.valueOf(
                        s.get("TradeOnly.Hour." + i, Boolean.valueOf(true))
                                .toString()));
            }
        }

        for (int i = 0; i < hours.size(); i++) {
            if (hours.get(i)) {
                lblHourList.get(i).setIcon(
                        new ImageIcon(WhatIfPlugin.class
                                .getResource("/com/sysarex/plugin/Main/impl/WhatIf/used.gif")));
                lblHourList.get(i).setForeground(Color.BLACK);
            } else {
                lblHourList.get(i).setIcon(
                        new ImageIcon(
                                WhatIfPlugin.class
                                        .getResource("/com/sysarex/plugin/Main/impl/WhatIf/unused.gif")));
                lblHourList.get(i).setForeground(Color.LIGHT_GRAY);
            }
        }

        // show used months
        ArrayList<Boolean> months = new ArrayList<Boolean>();
        // Months use zero-based keys, so TradeOnly.Month.0 drives the January label and
        // TradeOnly.Month.11 the December label.
        for (int i = 0; i < 12; i++) {
            months.add(Boolean.valueOf(true));
            if (s.contains("TradeOnly.Month." + i)) {
                months.set(i, Boolean.valueOf(
                        s.get("TradeOnly.Month." + i, Boolean.valueOf(true))
                                .toString()));
            }
        }

        for (int i = 0; i < months.size(); i++) {
            if (months.get(i)) {
                lblMonthList.get(i).setIcon(
                        new ImageIcon(WhatIfPlugin.class
                                .getResource("/com/sysarex/plugin/Main/impl/WhatIf/used.gif")));
                lblMonthList.get(i).setForeground(Color.BLACK);
            } else {
                lblMonthList.get(i).setIcon(
                        new ImageIcon(
                                WhatIfPlugin.class
                                        .getResource("/com/sysarex/plugin/Main/impl/WhatIf/unused.gif")));
                lblMonthList.get(i).setForeground(Color.LIGHT_GRAY);
            }
        }

        // apply the settings to all What If types
        ArrayList<WhatIf> whatIfs = WhatIfTypes.getInstance()
                .cloneAvailableClasses();
        // Scenarios are fresh clones from WhatIfTypes, given the settings by the same calls
        // WhatIfComputer.filter makes, so isUsed reflects the scenarios that filtering would run.
        for (WhatIf whatIf : whatIfs) {
            whatIf.applySettings(s);
        }

        // list the used scenarios
        for (WhatIf whatIf : whatIfs) {
            // Scenarios the settings leave switched off are kept out of the table.
            if (!whatIf.isUsed()) {
                continue;
			}

            // One cell per row, matching the single column title set up in initComponents.
            Vector<String> row = new Vector<String>();
			row.add(whatIf.getReplacedFormatedName());
            tablemodel.addRow(row);
        }
    }

    /**
     * Resets the table of used scenarios.
     */
    private void reset() {
        // kompletní reset tabulky
        tablemodel.setRowCount(0);
    }

    /**
     * Builds the panel with GroupLayout: a caption panel on top, then rows for the day, hour and
     * month grids with their titles, then the scroll pane holding the table. Adding components to
     * the groups also adds them to this panel and to the caption panel, so no explicit add calls
     * are needed.
     */
    private void initComponents() {
        setBorder(new javax.swing.border.EtchedBorder(
                javax.swing.border.EtchedBorder.LOWERED, null, null));
        setBackground(java.awt.Color.white);
        JPanel jPanelCaption = new JPanel();
        javax.swing.JLabel jLabel1 = new javax.swing.JLabel(L.t("Trade only in days") + ":");
        javax.swing.JLabel jLabel2 = new javax.swing.JLabel(L.t("Trade only in hours") + ":");
        daysPanel = new javax.swing.JPanel();
        daysPanel.setBackground(java.awt.Color.white);
        hoursPanel = new javax.swing.JPanel();
        hoursPanel.setBackground(java.awt.Color.white);
        javax.swing.JScrollPane jScrollPane1 = new javax.swing.JScrollPane();
        jScrollPane1.setBackground(java.awt.Color.white);
        monthsPanel = new javax.swing.JPanel();
        monthsPanel.setBackground(java.awt.Color.white);
        // Two rows of six show the twelve months in two lines.
        monthsPanel.setLayout(new java.awt.GridLayout(2, 6));

        javax.swing.JLabel jLabel3 = new javax.swing.JLabel(L.t("Trade only in months") + ":");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(jPanelCaption, javax.swing.GroupLayout.DEFAULT_SIZE, 1083, Short.MAX_VALUE)
                        .addGroup(layout.createSequentialGroup().addContainerGap()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                                .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.LEADING)
                                                .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout
                                                        .createSequentialGroup()
                                                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                                .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 102,
                                                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                .addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 114,
                                                                        javax.swing.GroupLayout.PREFERRED_SIZE))
                                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                                                .addComponent(hoursPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                .addComponent(daysPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 822, Short.MAX_VALUE)))
                                        )
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(jLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, 114, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(monthsPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 705, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        )
                                ).addContainerGap(133, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(jPanelCaption, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(17)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel1)
                                        .addComponent(daysPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                                )
                                .addGap(16)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel2)
                                        .addComponent(hoursPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 85, javax.swing.GroupLayout.PREFERRED_SIZE)
                                )
                                .addGap(16)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(monthsPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 46, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel3)
                                )
                                .addGap(16)
                                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 190, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(17, Short.MAX_VALUE))
        );

        // List of used WhatIf types
        String title[] = {L.t("Used What-If scenarios")};
        // An empty data array starts the model with no rows and the one column named by the title.
        Object[][] data = {};

        tablemodel = new DefaultTableModel(data, title);
        table = new javax.swing.JTable(tablemodel);
        table.setBackground(java.awt.Color.white);

        jScrollPane1.setViewportView(table);

        // Zero rows means as many rows as needed in seven columns: one row for the seven days,
        // four for the 24 hours.
        hoursPanel.setLayout(new java.awt.GridLayout(0, 7));
        daysPanel.setLayout(new java.awt.GridLayout(0, 7));

        javax.swing.JLabel jLabelCaption = new javax.swing.JLabel(L.t("What If scenario settings"));
        jLabelCaption.setVerticalAlignment(SwingConstants.TOP);

        javax.swing.GroupLayout layout2 = new javax.swing.GroupLayout(jPanelCaption);
        layout2.setHorizontalGroup(
                layout2.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout2.createSequentialGroup().addContainerGap()
                                .addComponent(jLabelCaption, javax.swing.GroupLayout.PREFERRED_SIZE, 783, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(270, Short.MAX_VALUE)
                        )
        );
        layout2.setVerticalGroup(
                layout2.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout2.createSequentialGroup().addContainerGap()
                                .addComponent(jLabelCaption, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addContainerGap()
                        )
        );
        jPanelCaption.setLayout(layout2);

        // Installed last, after the table sits in the scroll pane and the caption panel has its
        // own layout.
        setLayout(layout);
    }

}
