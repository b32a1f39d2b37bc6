/*
 * Swing task panel that lets the user pick an equity-control type, edit its properties, run it
 * against the currently selected result and compare the original and controlled results in a chart
 * and a stats table. The constructor builds the widgets, copies type instances from the
 * EquityControlTypes singleton into ecTypes, fills the combo box and resets the display. Apply
 * checks the inputs, builds settings from the selected type and hands them to an EquityControlTask
 * along with this panel. printControlledEquity and load() set strategyResultControlled and then
 * redraw the chart and the table. Settings are written to an ini file by loadSettings and read
 * back by applySettings, and reloadCustomClasses calls those two around a reload of the type
 * classes.
 */
package com.sysarex.plugin.Main.impl.EquityControl;

import com.jidesoft.grid.PropertyTable;
import com.sysarex.core.gui.components.propertyTable.SQPropertyTable;
import com.sysarex.core.gui.panels.TaskPanelEAA;
import com.sysarex.core.gui.tables.TableColumnEntry;
import com.sysarex.core.gui.tables.TableView;
import com.sysarex.core.gui.tables.databank.manageViews.ManageEquityControlViewPanel;
import com.sysarex.core.gui.windows.common.JCommonDialog;
import com.sysarex.core.programLimitation.ProgramLimitation;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.lib.plugins.SQPluginSettings;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.EquityControlSim.EquityControl;
import com.sysarex.lib.snippets.EquityControlSim.EquityControlResult;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Main.impl.EquityControl.computer.EquityControlTask;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.jfree.chart.ChartPanel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Also serves as the combo box's ActionListener; actionPerformed tells its events apart by action
 * command.
 */
public class EquityControlPanel extends TaskPanelEAA implements ActionListener {

    /**
     * Shared by every catch block in the class, so failures are only logged and never shown to the
     * user.
     */
    public static final Logger Log = LoggerFactory.getLogger("EquityControlPanel");

    /**
     * Its items are the very objects held in ecTypes, so editing the property table changes those
     * instances.
     */
    private JComboBox<EquityControl> cmbType;
    private JPanel propertyPanel;
    private JTable tableStats;

    private EquityControlStatsTableModel tableModel;
    /**
     * Null means no controlled result exists yet; printChart then draws the original
     * strategyResult instead.
     */
    private SQResultsGroup strategyResultControlled = null;
    private JPanel panelMain;
    private JPanel chartPanel;
    /**
     * Instances returned by cloneAvailableClasses; findTypeByName searches only this list, so a
     * type missing here can't be restored from settings.
     */
    private ArrayList<EquityControl> ecTypes = new ArrayList<EquityControl>();

    public EquityControlPanel(String name) {
        super(name);

        // Must run first: loadEquityControlTypes and reset use cmbType, propertyPanel, tableModel
        // and chartPanel, which would still be null otherwise.
        initComponents();

        // custom components
        ecTypes.addAll(EquityControlTypes.getInstance().cloneAvailableClasses());

        loadEquityControlTypes();

        reset();
    }

    private void loadEquityControlTypes() {

        // The old selection is remembered before clearing and matched later by class name, not
        // identity, because after a reload the list holds new objects.
        EquityControl lastSelected = (EquityControl) cmbType.getSelectedItem();

        // The listener is detached so addItem and setSelectedItem don't run cmbTypeAction once per
        // item; JComboBox selects the first added item on its own. Example: three types, previous
        // choice the second, so the first is auto-selected and then the second matches and is
        // reselected.
        cmbType.removeActionListener(this);
        cmbType.removeAllItems();

        for (EquityControl type : ecTypes) {

            cmbType.addItem(type);

            if (lastSelected != null && lastSelected.getClassName().equals(type.getClassName()))
                cmbType.setSelectedItem(type);
        }
        cmbType.addActionListener(this);

        // One explicit call rebuilds the property editor once, for whatever selection the loop
        // ended on.
        cmbTypeAction();
    }

    private void cmbTypeAction() {

        EquityControl ec = (EquityControl) cmbType.getSelectedItem();
        if (ec == null)
            return;

        // The property table is built from the selected instance's own properties, so edits made
        // in it go straight into that instance.
        PropertyTable pt = SQPropertyTable.create(ec.getProperties());

        // The old editor is removed first; add without a constraint places the new one in the
        // centre of the BorderLayout, and revalidate lays it out again.
        propertyPanel.removeAll();
        propertyPanel.add(pt);
        propertyPanel.revalidate();
    }

    private void btnApplyAction() {

        // Checks run in order: a result must exist, then a type must be selected; each failure
        // shows an error dialog and stops before any task is created.
        String resultType = getResultPLType();

        SQResultsGroup currentResult = getResult();

        if (currentResult == null) {

            JOptionPane.showMessageDialog(MainApp.getFrame(), L.t("No Result selected!"), L.t("Error"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        EquityControl control = (EquityControl) cmbType.getSelectedItem();
        if (control == null) {
            JOptionPane.showMessageDialog(MainApp.getFrame(), L.t("No EquityControl type selected!"), L.t("Error"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        // get settings for task
        SQPluginSettings settings = getSettings();

        // The task receives this panel as well as the result, the profit/loss type and the
        // settings.
        EquityControlTask task = new EquityControlTask(this);
        task.compute(currentResult, resultType, settings);
    }

    public void load() {
        // Resetting first clears any controlled result left from a previous result, so a result
        // without stored equity-control data shows only its own curve.
        reset();

        if (strategyResult == null)
            return;

        // The stored data is looked up under the key "EquityControlResult"; when it is absent,
        // only the original result is drawn.
        EquityControlResult ecpResult = (EquityControlResult) strategyResult.get("EquityControlResult");
        if (ecpResult != null) {

            // load settings
            if (ecpResult.settings != null) {
                try {

                    // find equity control type by name
                    EquityControl typeControl = findTypeByName(ecpResult.settings.getString("Type"));
                    if (typeControl != null) {
                        typeControl.applySettings(ecpResult.settings);
                        cmbType.setSelectedItem(typeControl);
                    }

                    // load controlled strategy result
                    strategyResultControlled = ecpResult.result;

                } catch (Exception e) {
                    // After an exception strategyResultControlled may stay null, and the chart
                    // below then falls back to the original result.
                    Log.error("Exc.", e);
                }
            }
        }

        // print results to chart
        printChart();

        // print stats table
        printStatsTable();
    }

    public void initForNewResult() {
    }

    public void reloadCustomClasses() {
        try {

            // save current settings to file
            loadSettings();

            // reload equity control classes
            EquityControlTypes.getInstance().loadAvailableClasses();

            // copy the reloaded classes to the local list
            ecTypes.clear();
            ecTypes.addAll(EquityControlTypes.getInstance().cloneAvailableClasses());

            // Rebuilds the combo box from the new instances and reselects the previous type by
            // class name.
            loadEquityControlTypes();

            // reapply saved settings
            applySettings();

        } catch (Exception e) {
            Log.error("Exc.", e);
        }
    }

    public void refresh() {
    }

    public void printControlledEquity(EquityControlResult ecpResult) {

        // load results to class variable
        this.strategyResultControlled = ecpResult.result;

        // print to chart
        printChart();

        // print stats to table
        printStatsTable();

        // print warnings
        if (ecpResult.isComputationLimited())
            ProgramLimitation.displayLimitationDialog(ecpResult.getLimitation());
    }

    private void printStatsTable() {

        // Clears all rows so that repeated calls rebuild the table rather than appending to it.
        tableModel.setRowCount(0);

        // get first view
        ArrayList<TableView> views = EquityControlViews.getInstance().getAvailableViews();
        if (views.isEmpty())
            return;

        // load columns from view
        for (TableColumnEntry tce : (ArrayList<TableColumnEntry>) (ArrayList) views.get(0).columns) {

            // Each row holds one column entry with the original and the controlled result, the
            // latter possibly null; a view with four columns yields four rows, one statistic each.
            Vector row = new Vector();

            // add to row
            row.add(tce);
            row.add(strategyResult);
            row.add(strategyResultControlled);

            tableModel.addRow(row);
        }
    }

    private void printChart() {

        // A new chart panel object is built on every redraw; none is kept between calls.
        EquityControlChartPanel panel = new EquityControlChartPanel();

        // draw new chart
        ChartPanel newChartPanel = panel.draw(strategyResultControlled == null ? strategyResult : strategyResultControlled,
                getResultPLType());

        newChartPanel.setBorder(new EmptyBorder(6, 6, 6, 6));

        // refresh chart panel
        this.invalidate();

        // remove old
        if (panel != null)
            chartPanel.removeAll();

        // add new
        chartPanel.add(newChartPanel, BorderLayout.CENTER);
        this.revalidate();
    }

    private void reset() {

        // Dropping the controlled result makes both redraws below show only the original
        // strategyResult.
        strategyResultControlled = null;

        printChart();
        printStatsTable();
    }

    /**
     * Event used for handling changes
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        // Only the "cmbType" command, set on the combo box in initComponents, is handled; other
        // commands are ignored.
        if (e.getActionCommand().equals("cmbType")) {
            cmbTypeAction();
        }
    }

    private void changeViewAction() {
        try {

            // The panel edits the same EquityControlViews singleton that printStatsTable reads, so
            // changes made in the dialog appear once the table is rebuilt.
            ManageEquityControlViewPanel panelView = new ManageEquityControlViewPanel(EquityControlViews.getInstance());

            // open dialog
            JCommonDialog dialog = new JCommonDialog(panelView, MainApp.getFrame(), true,
                    L.t("Manage view"), 780, 450, true);
            // Both closing and closed refresh the table, so it updates whichever event fires; a
            // second refresh does no harm because printStatsTable clears its rows first.
            dialog.addWindowListener(new WindowAdapter() {

                @Override
                public void windowClosing(WindowEvent windowevent) {
                    printStatsTable();
                }

                @Override
                public void windowClosed(WindowEvent windowevent) {
                    printStatsTable();
                }
            });
            dialog.setVisible(true);

        } catch (Exception ex) {
            Log.error("Exc.", ex);
        }
    }

    public SQPluginSettings getSettings() {
        // Starts empty; with no type selected the returned settings contain nothing.
        SQPluginSettings settings = new SQPluginSettings();
        EquityControl selectedType = (EquityControl) cmbType.getSelectedItem();
        if (selectedType != null) {
            settings.set("Type", selectedType.getClassName());

            // The selected type writes its own parameters into the same settings object, next to
            // the "Type" key.
            selectedType.loadSettings(settings);
        }

        return settings;
    }

    private EquityControl findTypeByName(String typeName) {
        // A null name returns null; otherwise the first entry whose class name matches exactly is
        // returned, after a linear search.
        if (typeName == null)
            return null;

        for (EquityControl type : ecTypes) {
            if (typeName.equals(type.getClassName()))
                return type;
        }
        return null;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // The scroll pane is added with the BorderLayout.CENTER constraint, so the whole form
        // scrolls when the task panel is smaller than it.
        JScrollPane scrollPane = new JScrollPane();
        add(scrollPane, BorderLayout.CENTER);

        panelMain = new JPanel();
        scrollPane.setViewportView(panelMain);
        panelMain.setBackground(Color.WHITE);
        
        JPanel jPanel1 = new JPanel();
        jPanel1.setBackground(new Color(240, 240, 240));
        jPanel1.setBorder(new LineBorder(Color.LIGHT_GRAY));

        JLabel headerLabel = new JLabel();
        headerLabel.setFont(new Font("Arial Unicode MS", Font.BOLD, 12));
        headerLabel.setText(L.t("Equity control"));

        JLabel infoLabel1 = new JLabel();
        infoLabel1.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        infoLabel1.setText(L.t("an advanced method of controlling your EA trading"));
        infoLabel1.setVerticalAlignment(SwingConstants.TOP);

        JLabel infoLabel2 = new JLabel();
        infoLabel2.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        infoLabel2.setText(L.t("More information about equity control"));
        infoLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        // Clicking the label opens a documentation page in the default web browser, with the main
        // frame passed as the parent window.
        infoLabel2.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {

                SQUtils.openUrlInDefaultWebBrowser("www.vendor.example/doc/article/better-results-with-equity-control.html", MainApp.getFrame());
            }
        });
        infoLabel2.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        infoLabel2.setForeground(Color.BLUE);

        JLabel jLabel3 = new JLabel();

        jLabel3.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        jLabel3.setText(L.t("Equity control type"));

        propertyPanel = new JPanel();
        propertyPanel.setBorder(new LineBorder(Color.LIGHT_GRAY));
        propertyPanel.setBackground(Color.WHITE);
        propertyPanel.setLayout(new BorderLayout(0, 0));

        JButton btnApply = new JButton();
        btnApply.setFont(new Font("Tahoma", Font.BOLD, 11));
        btnApply.setText(L.t("Apply"));
        btnApply.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                btnApplyAction();
            }
        });

        // The action command set here is the string actionPerformed compares against.
        cmbType = new JComboBox();
        cmbType.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        cmbType.setActionCommand("cmbType");

        javax.swing.JScrollPane jsp2 = new javax.swing.JScrollPane();
        // This scroll pane holds the stats table; the minimum height of 50 keeps part of the table
        // visible when space is short.
        jsp2.setMinimumSize(new Dimension(23, 50));

        JLabel changeViewLabel = new JLabel();
        changeViewLabel.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        // Underlined and fitted with a hand cursor so it looks like a link; clicking opens the
        // view management dialog.
        changeViewLabel.setText(L.tHtml("<u>" + "Configure view" + "</u>"));
        changeViewLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        changeViewLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                changeViewAction();
            }
        });
        changeViewLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        // The left column stacks all controls in one leading-aligned column; the stats pane,
        // property editor and combo box stretch horizontally while fixed-width labels and the
        // Apply button don't.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jsp2, GroupLayout.DEFAULT_SIZE, 289, Short.MAX_VALUE)
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(cmbType, 0, 167, Short.MAX_VALUE)
                                        )
                                        .addComponent(propertyPanel, GroupLayout.DEFAULT_SIZE, 289, Short.MAX_VALUE)
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 105, Short.MAX_VALUE)
                                                .addComponent(btnApply, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(changeViewLabel, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE)
                                        )
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                                .addComponent(headerLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(infoLabel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 288, Short.MAX_VALUE)
                                        )
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addGap(55)
                                                .addComponent(infoLabel2, GroupLayout.PREFERRED_SIZE, 233, GroupLayout.PREFERRED_SIZE)
                                        )
                                )
                                .addContainerGap()
                        )
        );
        // Vertically, the property editor has a fixed height of 70 and only the stats pane grows
        // (preferred 220), so extra height goes to the table.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(headerLabel)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(infoLabel1, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                                .addGap(4)
                                .addComponent(infoLabel2)
                                .addGap(19)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(cmbType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                )
                                .addGap(11)
                                .addComponent(propertyPanel, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addGap(5)
                                                .addComponent(btnApply)
                                        )
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addGap(26)
                                                .addComponent(changeViewLabel)
                                        )
                                )
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jsp2, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                                .addGap(9)
                        )
        );

        // Only one row can be selected at a time, and the custom renderer draws every cell, since
        // each is registered as Object.
        tableStats = new JTable();
        tableStats.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        tableStats.getTableHeader().setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        tableStats.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // The model is kept in a field because printStatsTable fills it with rows of column entry
        // plus two results.
        tableModel = new EquityControlStatsTableModel();
        tableStats.setDefaultRenderer(Object.class, new EquityControlTableRenderer());
        tableStats.setModel(tableModel);
        jsp2.setViewportView(tableStats);

        jPanel1.setLayout(jPanel1Layout);

        chartPanel = new JPanel();

        chartPanel.setBackground(Color.WHITE);
        chartPanel.setBorder(new LineBorder(Color.LIGHT_GRAY));

        // The settings column keeps its preferred width while the chart takes all remaining width
        // (preferred 861); both stretch to the same height (preferred 556).
        GroupLayout layout = new GroupLayout(panelMain);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(chartPanel, GroupLayout.DEFAULT_SIZE, 861, Short.MAX_VALUE)
                                .addContainerGap()
                        )
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(chartPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 556, Short.MAX_VALUE)
                                        .addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 556, Short.MAX_VALUE)
                                )
                                .addContainerGap()
                        )
        );
        // BorderLayout is required because printChart adds each new chart with the CENTER
        // constraint.
        chartPanel.setLayout(new BorderLayout(0,0));
        panelMain.setLayout(layout);
        
    }


    /**
     * Computed once when the class loads, from the application data path; both settings methods
     * read and write this single file.
     */
    private static final String SETTINGS_FILE_PATH = MainApp.getDataPath() + "/settings/plugins/MainEquityControl/equityControl.ini";


    /**
     * A file without "Type", or with a type not in ecTypes, changes nothing; otherwise the
     * parameters go into the matching instance, but the combo box selection is not changed here.
     */
    public void applySettings() {
        try {
            SQPluginSettings settings = new SQPluginSettings(new File(SETTINGS_FILE_PATH));

            // find type by name
            if (settings.contains("Type")) {
                EquityControl typeToSet = findTypeByName(settings.getString("Type", null));
                if (typeToSet == null)
                    return;

                typeToSet.applySettings(settings);
            }

        } catch (Exception ex) {
            Log.error("Exc.", ex);
        }
    }

    /**
     * Writes the current selection and parameters, as built by getSettings, to the settings file;
     * any exception while saving is only logged.
     */
    public void loadSettings() {
        try {
            getSettings().saveToFile(new File(SETTINGS_FILE_PATH));

        } catch (Exception ex) {
            Log.error("Exc.", ex);
        }
    }
}
