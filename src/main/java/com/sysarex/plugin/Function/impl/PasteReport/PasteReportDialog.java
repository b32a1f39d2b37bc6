/*
 * Provides a modal dialog with one tab per PasteReportPlugin obtained from the plugin manager. The
 * Load button asks the plugin behind the selected tab to produce a results group. It then stores
 * the group in a databank chosen by how many results it holds, fires a global "LoadFinished" event
 * and closes. The constructor must build the components before loading plugins, because
 * loadPlugins adds tabs to tabbedPane.
 */
package com.sysarex.plugin.Function.impl.PasteReport;

import com.sysarex.lib.databank.DatabanksRegistry;
import com.sysarex.lib.language.L;
import com.sysarex.lib.plugin.SQPluginManager;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.PasteReport.PasteReportPlugin;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PasteReportDialog extends JDialog {
    private JTabbedPane tabbedPane;

    public static final Logger Log = LoggerFactory.getLogger("PasteReportDialog");
    /**
     * Holds only the plugins whose tab was added, in tab order, so a tab index is also an index
     * into this list.
     */
    private ArrayList<PasteReportPlugin> loadedPlugins;

    public PasteReportDialog() {
        loadedPlugins = new ArrayList<PasteReportPlugin>();
        initComponents();
        loadPlugins();
    }

    private void loadPlugins() {

        // The double cast through the raw ArrayList changes the element type without a check.
        ArrayList<PasteReportPlugin> plugins = (ArrayList<PasteReportPlugin>) (ArrayList) SQPluginManager.getPlugins(PasteReportPlugin.class);
        for(PasteReportPlugin plugin : plugins) {
            try {
                // The parent component is set before getPanel is called, so the plugin knows its
                // owner when it builds its panel.
                plugin.setParentComponent(this);
                tabbedPane.add(plugin.getName(), plugin.getPanel());
                // This line runs only after the tab was added, which keeps the list aligned with
                // the tabs when a plugin throws and is skipped.
                loadedPlugins.add(plugin);
            }
            catch(Exception e) {
                Log.error("Exc.", e);
            }
        }
    }

    private void load() {
        try {
            // With no tabs, getSelectedIndex returns -1, so get throws. The catch below shows the
            // error and the dialog stays open.
            SQResultsGroup results = loadedPlugins.get(tabbedPane.getSelectedIndex()).load();

            // A null result loads nothing and leaves the dialog open.
            if(results == null)
                return;

            // For example, 3 results go to "Portfolios", while 1 result, or 0, goes to
            // "SimpleStrategies".
            String databank = results.getResultsCount() > 1 ? "Portfolios" : "SimpleStrategies";
            DatabanksRegistry.get(databank).add(results);

            // The event fires only after the databank add succeeds, and dispose comes last, so any
            // earlier failure keeps the dialog open for another try.
            SQGlobalEvents.getInstance().callChangeEvent("LoadFinished", results);
            dispose();
        }
        catch(Exception e) {
            // The error dialog uses this dialog as its parent, so it appears over the paste
            // dialog.
            SQUtils.showExceptionDialog(e, L.t("Problem Occurred"), this);
            Log.error("Exc.", e);
        }
    }

    private void initComponents() {
        getContentPane().setBackground(Color.WHITE);
        // Modality is what makes the caller's setVisible(true) block until dispose.
        setModal(true);
        setTitle("Paste Report");
        // The same size is set as the minimum, so the dialog cannot shrink below 800 by 550.
        setPreferredSize(new Dimension(800, 550));
        setMinimumSize(new Dimension(800, 550));

        tabbedPane = new JTabbedPane(SwingConstants.TOP);
        tabbedPane.setBorder(new LineBorder(Color.LIGHT_GRAY));

        JButton btn = new JButton(L.t("Load"));
        btn.setFont(new Font("Arial Unicode MS", Font.BOLD, 12));
        btn.setIcon(new ImageIcon(PasteReportDialog.class.getResource("/com/sysarex/plugin/Function/impl/PasteReport/icon.gif")));
        btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                load();
            }
        });


        // Horizontally, the 92-wide button sits between fixed gaps of 352 and 330, and the tabbed
        // pane grows without limit.
        GroupLayout groupLayout = new GroupLayout(getContentPane());
        groupLayout.setHorizontalGroup(
                groupLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(groupLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(groupLayout.createSequentialGroup()
                                                .addGap(352)
                                                .addComponent(btn, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)
                                                .addGap(330))
                                        .addGroup(groupLayout.createSequentialGroup()
                                                .addComponent(tabbedPane, GroupLayout.DEFAULT_SIZE, 764, Short.MAX_VALUE)
                                                .addContainerGap()))));

        // Vertically, the tabbed pane takes all spare height, and the 34-high button stays
        // underneath it.
        groupLayout.setVerticalGroup(
                groupLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(Alignment.TRAILING, groupLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(tabbedPane, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(btn, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap()));

        getContentPane().setLayout(groupLayout);

    }

}
