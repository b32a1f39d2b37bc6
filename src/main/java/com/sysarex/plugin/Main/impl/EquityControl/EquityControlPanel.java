/*
 * Provides the equity control tab: the user picks an equity control type in a combo box, edits its
 * properties in a property table and applies it to the selected result. The original and
 * controlled results are then shown as a chart and a stats table. The combo lists clones of the
 * registered types held in ecTypes. Settings move between those clones, the result group's stored
 * EquityControlResult and an ini file under the data path. strategyResultControlled is the shared
 * state: while it is null only the original result is drawn.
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
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.jfree.chart.ChartPanel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EquityControlPanel extends TaskPanelEAA implements ActionListener {

    public static final Logger Log = LoggerFactory.getLogger("EquityControlPanel");

    private JComboBox<EquityControl> cmbType;
    private JPanel propertyPanel;
    private PropertyTable propertyTable;
    private JTable tableStats;
    private EquityControlStatsTableModel tableModel;
    /**
     * Result from the last equity control run, or restored by load(). While it is null the chart
     * falls back to the original result and the renderer shows N/A in the stats table's last
     * column.
     */
    private SQResultsGroup strategyResultControlled = null;

    private JPanel panelMain;
    private JPanel chartPanel;

    /**
     * Clones of the registered types, so the combo works on copies that can be replaced when
     * custom classes are reloaded. findTypeByName searches only this list.
     */
    private ArrayList<EquityControl> ecTypes = new ArrayList<>();
    
    public EquityControlPanel(String taskName) {
        super(taskName);

        // Components must exist first, because loading types fills cmbType and rebuilds
        // propertyPanel.
        initComponents();

        // preload types and select default without applying settings
        ecTypes.addAll( EquityControlTypes.getInstance().cloneAvailableClasses() );  // clone to be able reload custom classes later
        loadEquityControlTypes();
        // Draws the chart and stats table for whatever result is current, with no controlled
        // result.
        reset();
    }

    // this loads EquityControl types... if custom classes were changed, this needs to be run again
    // but take care not to remove selection or settings when reloading
    private void loadEquityControlTypes(){

        // save currently selected EC type, so we can restore after reload
        EquityControl selectedEC = (EquityControl) cmbType.getSelectedItem();

        // The listener is detached during the refill, because adding items and restoring the
        // selection change the combo's selection and would fire its action part way through.
        cmbType.removeActionListener(this);
        cmbType.removeAllItems();
        // With no earlier selection, the combo keeps the selection a Swing combo takes when filled
        // from empty, the first item added. An earlier type is matched again by class name,
        // because the list now holds new clones rather than the same objects.
        for (EquityControl ec : ecTypes ){
            cmbType.addItem(ec);

            // restore EC type selection
            if (selectedEC != null && selectedEC.getClassName().equals(ec.getClassName()))
                cmbType.setSelectedItem(ec);
        }
        // cmbTypeAction is called once by hand, so the property table matches the final selection,
        // since no event reached it while the listener was off.
        cmbType.addActionListener(this);
        cmbTypeAction();
    }

    /**
     * Replaces the property panel's content with a new property table built from the selected
     * type's properties. With no selection the old table stays. getSettings reads propertyTable
     * whenever a type is selected, so it relies on this having run.
     */
    private void cmbTypeAction() {
        EquityControl ec = (EquityControl) cmbType.getSelectedItem();

        if (ec == null)
            return;

        propertyTable = SQPropertyTable.create(ec.getProperties(), null);

        propertyPanel.removeAll();
        propertyPanel.add(propertyTable);
        propertyPanel.revalidate();
    }

    /**
     * Needs a selected result and a type, otherwise it shows an error dialog and stops. The task
     * gets this panel and the settings from the current combo selection.
     */
    private void btnApplyAction() {
        String plType = getResultPLType();
        SQResultsGroup strategyResult = getResult();
        
        if( strategyResult == null) {
            JOptionPane.showMessageDialog(MainApp.getFrame(), L.t("No Result selected!"), L.t("Error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        EquityControl ec = (EquityControl) cmbType.getSelectedItem();
        if (ec == null) {
            JOptionPane.showMessageDialog(MainApp.getFrame(), L.t("No EquityControl type selected!"), L.t("Error"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        // getSettings commits any cell still being edited, so values typed but not yet confirmed
        // go into the run.
        SQPluginSettings settings = getSettings();
        EquityControlTask task = new EquityControlTask( this);
        task.compute(strategyResult, plType, settings);
    }

    /**
     * Shows the state stored in the current result group. reset first clears any controlled result
     * left from an earlier result. A stored EquityControlResult then restores the type's settings,
     * the combo selection and the controlled result, and both views are redrawn.
     */
    public void load() {

        reset();

        // With no result, reset has already drawn the empty state.
        if (strategyResult == null)
            return;

        // this will load settings from strategyResult and display result onto panel

        // load settings
        EquityControlResult ecResult = (EquityControlResult) strategyResult.get("EquityControlResult");

        if (ecResult != null && ecResult.settings != null){
            try {
                String type = ecResult.settings.getString("Type");
                // The stored type is matched by class name against ecTypes. An unknown type leaves
                // the combo as it is, but the stored controlled result is still shown.
                EquityControl ec = findTypeByName(type);

                if (ec != null) {
                    // Settings are applied before the type is selected, because selecting fires
                    // the combo's action, which rebuilds the property table from the restored
                    // properties.
                    ec.applySettings(ecResult.settings);
                    cmbType.setSelectedItem(ec);
                }
                strategyResultControlled = ecResult.result;

            } catch (Exception ex) {
                Log.error("Exc.", ex);
            }
        }

        printChart();
        printStatsTable();
    }

    public void initForNewResult() {
        
    }

    /**
     * Reloads custom classes and keeps the user's choices. The current settings are written to the
     * ini file, the registry reloads, and fresh clones replace ecTypes. The combo is rebuilt and
     * keeps its selection by class name, and the saved values are read back from the file onto the
     * matching new clone.
     */
    public void reloadCustomClasses() {
        try {
            // save settings
            loadSettings();

            // reload custom classes
            EquityControlTypes.getInstance().loadAvailableClasses();

            // reload drop down
            ecTypes.clear();
            // The settings were saved from the old clones before the list was cleared. From here
            // on only the new clones can be reached.
            ecTypes.addAll(EquityControlTypes.getInstance().cloneAvailableClasses());  // clone to be able reload custom classes later
            loadEquityControlTypes();

            // and restore settings
            applySettings();

        } catch (Exception e) {
            Log.error("Exc.", e);
        }
    }

    public void refresh() {

    }

    /**
     * Stores the controlled result from a finished computation and redraws both views. If the run
     * was limited, the limitation dialog is shown after the views are already updated.
     */
    public void printControlledEquity(EquityControlResult ecResult) {
        this.strategyResultControlled = ecResult.result;
        printChart();
        printStatsTable();

        if (ecResult.isComputationLimited()) {
            ProgramLimitation.displayLimitationDialog(ecResult.getLimitation());
        }
    }

    /**
     * Rebuilds the table from the first available view only. Each of that view's columns becomes
     * one row of three cells: the column entry, the original result and the controlled result,
     * which EquityControlTableRenderer reads back by position. For example, a view with 5 columns
     * gives 5 rows. With no views the table stays empty after clearing.
     */
    private void printStatsTable() {
        tableModel.setRowCount(0);

        ArrayList<TableView> availableViews = EquityControlViews.getInstance().getAvailableViews();

        if (availableViews.isEmpty())
            return;

        TableView activeView = availableViews.get(0);
        for (TableColumnEntry col : activeView.columns) {
            Vector<Object> data = new Vector<>();
            data.add(col);
            data.add(strategyResult);
            data.add(strategyResultControlled);
            tableModel.addRow(data);
        }
    }

    /**
     * Draws a new chart on every call, preferring the controlled result and falling back to the
     * original one. The chart replaces chartPanel's content at the centre, which needs the
     * BorderLayout set on chartPanel in initComponents.
     */
    private void printChart() {
        EquityControlChartPanel chartEngine = new EquityControlChartPanel();
        ChartPanel chart = chartEngine.draw((strategyResultControlled == null ? strategyResult : strategyResultControlled), getResultPLType());
        chart.setBorder(new EmptyBorder(6, 6, 6, 6));

        invalidate();

        if (chartEngine != null)
            chartPanel.removeAll();
        chartPanel.add(chart, BorderLayout.CENTER);

        revalidate();
    }

    /**
     * Returns to the uncontrolled state, so both views show only the original result.
     */
    private void reset() {
        strategyResultControlled = null;
        printChart();
        printStatsTable();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the combo's action command, set in initComponents, is handled here. The Apply
        // button has its own listener.
        if (e.getActionCommand().equals("cmbType"))
            cmbTypeAction();
    }

    /**
     * Opens the view manager on the shared views registry. The stats table is rebuilt on both
     * closing and closed, so changes to the first view show up however the dialog ends.
     */
    private void changeViewAction() {
        try {
            ManageEquityControlViewPanel panel = new ManageEquityControlViewPanel(EquityControlViews.getInstance());
            JCommonDialog dialog = new JCommonDialog(panel, MainApp.getFrame(), true, L.t("Manage view"), 780, 450, true);
            dialog.addWindowListener(new WindowAdapter() {

                @Override
                public void windowClosing(WindowEvent e) {
                    printStatsTable();
                }

                @Override
                public void windowClosed(WindowEvent e) {
                    printStatsTable();
                }
            });
            dialog.setVisible(true);
        } catch (Exception ex) {
            Log.error("Exc.", ex);
        }
    }

    /**
     * Builds a new settings object from the combo selection. It holds the class name under "Type",
     * the key that findTypeByName matches later, and is passed to the selected type's loadSettings
     * before it is returned. With no selection the returned settings are empty.
     */
    public SQPluginSettings getSettings() {
        SQPluginSettings settings = new SQPluginSettings();
        EquityControl ec = (EquityControl) cmbType.getSelectedItem();
        if (ec != null) {
            // a value still being edited in the property table is committed first, so it is read
            if (propertyTable.isEditing())
                propertyTable.getCellEditor().stopCellEditing();
            settings.set("Type", ec.getClassName());
            ec.loadSettings(settings);
        }
        return settings;
    }

    /**
     * Linear search by class name over ecTypes. A null or unknown name gives null, and with
     * duplicate names the first match wins.
     */
    private EquityControl findTypeByName(String type) {
        if (type == null)
            return null;
        for (EquityControl ec : ecTypes) {
            if (type.equals(ec.getClassName()))
                return ec;
        }
        return null;
    }

    /**
     * Builds a scrolled main panel with the settings column on the left and the chart on the
     * right. The combo gets its action command here but no listener; loadEquityControlTypes
     * attaches that.
     */
    private void initComponents() {

        final JScrollPane scrollMain = new JScrollPane();
        add(scrollMain, BorderLayout.CENTER);
        panelMain = new JPanel();
        scrollMain.setViewportView(panelMain);
        panelMain.setBackground(Color.WHITE);

        JPanel panelSettings = new JPanel();
        panelSettings.setBackground(new Color(240, 240, 240));
        panelSettings.setBorder(new LineBorder(Color.LIGHT_GRAY));

        JLabel lblTitle = new JLabel(L.t("Equity control"));
        lblTitle.setFont(new Font("Arial Unicode MS", Font.BOLD, 12));

        JLabel lblUsage = new JLabel(L.t("an advanced method of controlling your EA trading"));
        lblUsage.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        lblUsage.setVerticalAlignment(SwingConstants.TOP);

        JLabel lblInfo = new JLabel(L.t("More information about equity control"));
        lblInfo.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        lblInfo.setHorizontalAlignment(SwingConstants.RIGHT);
        lblInfo.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                SQUtils.openUrlInDefaultWebBrowser("www.vendor.example/doc/article/better-results-with-equity-control.html", MainApp.getFrame());
            }

        });
        lblInfo.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        lblInfo.setForeground(Color.BLUE);

        JLabel lblLabelDrasticallyImproveYour = new JLabel(L.t("Equity control type"));
        lblLabelDrasticallyImproveYour.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));

        propertyPanel = new JPanel();
        propertyPanel.setBorder(new LineBorder(Color.LIGHT_GRAY));
        propertyPanel.setBackground(Color.WHITE);
        propertyPanel.setLayout(new BorderLayout(0, 0));

        JButton btnApply = new JButton(L.t("Apply"));
        btnApply.setFont(new Font("Tahoma", Font.BOLD, 11));
        btnApply.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                btnApplyAction();
            }

        });

        cmbType = new JComboBox<>();
        cmbType.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        cmbType.setActionCommand("cmbType");

        JScrollPane scrollPaneStats = new JScrollPane();
        scrollPaneStats.setMinimumSize(new Dimension(23, 50));

        JLabel lblChangeView = new JLabel(L.tHtml("<u>Configure view</u>"));
        lblChangeView.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        lblChangeView.setHorizontalAlignment(SwingConstants.RIGHT);
        lblChangeView.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                changeViewAction();
            }

        });
        lblChangeView.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        GroupLayout gl_panelSettings = new GroupLayout(panelSettings);
        gl_panelSettings.setHorizontalGroup(
                gl_panelSettings.createParallelGroup(Alignment.LEADING)
                .addGroup(gl_panelSettings.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(gl_panelSettings.createParallelGroup(Alignment.LEADING)
                                .addComponent(scrollPaneStats, GroupLayout.DEFAULT_SIZE, 289, Short.MAX_VALUE)
                                .addGroup(gl_panelSettings.createSequentialGroup()
                                        .addComponent(lblLabelDrasticallyImproveYour, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(cmbType, 0, 167, Short.MAX_VALUE))
                                .addComponent(propertyPanel, GroupLayout.DEFAULT_SIZE, 289, Short.MAX_VALUE)
                                .addGroup(gl_panelSettings.createSequentialGroup()
                                        .addPreferredGap(ComponentPlacement.RELATED, 105, Short.MAX_VALUE)
                                        .addComponent(btnApply, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(lblChangeView, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE))
                                .addGroup(gl_panelSettings.createParallelGroup(Alignment.TRAILING, false)
                                        .addComponent(lblTitle, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(lblUsage, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 288, Short.MAX_VALUE))
                                .addGroup(gl_panelSettings.createSequentialGroup()
                                        .addGap(55)
                                        .addComponent(lblInfo, GroupLayout.PREFERRED_SIZE, 233, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap())
        );
        gl_panelSettings.setVerticalGroup(
                gl_panelSettings.createParallelGroup(Alignment.LEADING)
                .addGroup(gl_panelSettings.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(lblTitle)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(lblUsage, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                        .addGap(4)
                        .addComponent(lblInfo)
                        .addGap(19)
                        .addGroup(gl_panelSettings.createParallelGroup(Alignment.BASELINE)
                                .addComponent(lblLabelDrasticallyImproveYour, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                                .addComponent(cmbType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGap(11)
                        .addComponent(propertyPanel, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addGroup(gl_panelSettings.createParallelGroup(Alignment.LEADING)
                                .addGroup(gl_panelSettings.createSequentialGroup()
                                        .addGap(5)
                                        .addComponent(btnApply))
                                .addGroup(gl_panelSettings.createSequentialGroup()
                                        .addGap(26)
                                        .addComponent(lblChangeView)))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(scrollPaneStats, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                        .addGap(9))
        );

        tableStats = new JTable();
        tableStats.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        tableStats.getTableHeader().setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));

        tableStats.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // The model's three columns line up with the three cells per row that printStatsTable
        // adds. The renderer is registered for Object, so it paints every cell.
        tableModel = new EquityControlStatsTableModel();

        tableStats.setDefaultRenderer(Object.class, new EquityControlTableRenderer());
        tableStats.setModel(tableModel);

        scrollPaneStats.setViewportView(tableStats);

        panelSettings.setLayout(gl_panelSettings);

        chartPanel = new JPanel();
        chartPanel.setBackground(Color.WHITE);
        chartPanel.setBorder(new LineBorder(Color.LIGHT_GRAY));
        GroupLayout gl_panel = new GroupLayout(panelMain);
        gl_panel.setHorizontalGroup(
                gl_panel.createParallelGroup(Alignment.LEADING)
                .addGroup(gl_panel.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(panelSettings, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(chartPanel, GroupLayout.DEFAULT_SIZE, 861, Short.MAX_VALUE)
                        .addContainerGap())
        );
        gl_panel.setVerticalGroup(
                gl_panel.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, gl_panel.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(gl_panel.createParallelGroup(Alignment.TRAILING)
                                .addComponent(chartPanel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 556, Short.MAX_VALUE)
                                .addComponent(panelSettings, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 556, Short.MAX_VALUE))
                        .addContainerGap())
        );
        chartPanel.setLayout(new BorderLayout(0, 0));
        panelMain.setLayout(gl_panel);
    }

    /**
     * Resolved once when the class loads, from the application data path. applySettings reads this
     * file and loadSettings writes it.
     */
    private static final String SETTINGS_FILE_PATH = MainApp.getDataPath() + "/settings/plugins/MainEquityControl/equityControl.ini";

    /**
     * Reads the ini file and, if it names a type found in ecTypes, applies the stored values to
     * that type. The combo selection and property table are not changed here. A missing "Type" key
     * or an unknown type does nothing, and read errors are only logged.
     */
    public void applySettings() {
        try {
            SQPluginSettings settings = new SQPluginSettings(new File(SETTINGS_FILE_PATH));

            // restore Equity Control type
            if ( settings.contains("Type")){

                String type = settings.getString("Type", null);
                EquityControl ec = findTypeByName(type);

                // restore EC settings
                if (ec != null) {
                    ec.applySettings(settings);
                }
            }

        } catch (Exception ex) {
            Log.error("Exc.", ex);
        }
    }

    /**
     * Writes the current combo settings from getSettings to the ini file. Failures are only
     * logged.
     */
    public void loadSettings() {

        // save settings
        try {
            SQPluginSettings settings = getSettings();
            settings.saveToFile(new File(SETTINGS_FILE_PATH));

        } catch (Exception ex) {
            Log.error("Exc.", ex);
        }
    }
}
