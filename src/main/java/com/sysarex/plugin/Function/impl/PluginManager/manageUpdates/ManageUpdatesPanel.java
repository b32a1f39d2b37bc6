/*
 * Lists installed updates as a two-column table (date, id) and shows the selected update's
 * description text in an HTML panel beside it. The constructor builds the widgets, scans the
 * updates directory into the shared updates collection, fills the table from it and selects the
 * first row. Table row indexes are used directly as indexes into updates, so the table rows must
 * stay in collection order.
 */
package com.sysarex.plugin.Function.impl.PluginManager.manageUpdates;

import com.sysarex.core.gui.panels.HtmlPanel;
import com.sysarex.core.update.SQUpdate;
import com.sysarex.core.update.SQUpdateConsts;
import com.sysarex.core.update.SQUpdates;
import com.sysarex.gui.panels.TitlePanel;
import com.sysarex.lib.language.L;
import com.sysarex.lib.utils.SQUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Panel showing the history of installed updates and their descriptions
 */
public class ManageUpdatesPanel extends JPanel implements ListSelectionListener
{
	public static final Logger Log = LoggerFactory.getLogger(ManageUpdatesPanel.class.getSimpleName());

	private JTable table;
	private UpdatesTableModel tableModel;
	private HtmlPanel htmlPanel;

    SQUpdates updates = null;

	public ManageUpdatesPanel()
	{
		// The table must exist before initComponents, which places it in the scroll pane.
		// initComponents must run before rowSelected, because it creates htmlPanel.
		table = new JTable();
		tableModel = new UpdatesTableModel();

        initComponents();

    	table.getSelectionModel().addListSelectionListener(this);
        tableModel.registerTable(table);
        tableModel.autoResizeLastColumn();

        updates = installedUpdates();
        printTable();

        if(table.getRowCount() > 0) {
            table.addRowSelectionInterval(0,0);
            rowSelected(0);
        }
	}

    /**
     * Get installed updates
     * @return installed updates, one per numerically named directory
     */
    private SQUpdates installedUpdates() {
        SQUpdates updates = new SQUpdates();

        // A missing directory is logged and gives an empty collection, so the table stays empty
        // and no row is selected.
        File file = new File(SQUpdateConsts.UPDATES_DIR_PATH);
        if(!file.exists()) {
            Log.error("Exc.", new Exception("Dir /updates does not exists."));
            return updates;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

        File[] entries = file.listFiles();
        // listFiles returns null on an I/O error, which is treated as an empty listing.
        for (File fileEntry : entries != null ? entries : new File[0]) {
            String absoluteName = fileEntry.getAbsolutePath();
            if (fileEntry.isDirectory()) {
                // Keeps only the last path segment, for example "12" from ".../updates/12".
                String name = absoluteName.substring(absoluteName.lastIndexOf(File.separator)+1);
                int id = 0;
                try {
                    // Integer.valueOf("12") gives id 12; a name such as "backup" throws, and that
                    // directory is skipped.
                    id = Integer.valueOf(name);
                } catch (Exception e) {
                    continue;
                }

                SQUpdate update = new SQUpdate();
                update.id = id;
                // The directory's last-modified time becomes the displayed date, for example
                // "05.03.2021".
                update.dateOfUpdate = sdf.format(fileEntry.lastModified());
                updates.add(update);
            }
        }
        return updates;
    }

	private void printTable()
	{
		// The model is cleared first, so repeated calls do not duplicate rows.
		tableModel.reset();

		if(updates == null)
			return;

		for(Iterator iterator = updates.iterator(); iterator.hasNext();)
		{
			SQUpdate update = (SQUpdate) iterator.next();
			Vector data = new Vector();
			// Values are added in the same order as the model's columns: date, then id.
			data.add(update.dateOfUpdate);
			data.add(update.id + "");
	        tableModel.addRow(data);
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		int row = table.getSelectedRow();

		// This ignores intermediate events during a drag and the -1 sent when the selection is
		// cleared.
		if (e.getValueIsAdjusting() || row == -1) 
			return;
        
		rowSelected(row);
	}

	private void rowSelected(int row) {
        String src = SQUpdateConsts.updateDescriptionPath(((SQUpdate) updates.get(row)).id);
        File file = new File(src);
        String s = null;
        // Missing or unreadable files show an error message in the panel instead of throwing, so a
        // bad entry does not break selection.
        if (!file.exists()) {
            s = "Error, file '" + src + "' doesn't exist!";
        } else {
            try {
                s = SQUtils.fileToString(file);
            } catch (Exception e) {
                s = "Exception loading file '" + src + "'!";
                Log.error("Cannot load file '" + src + "'", e);
            }
        }
        htmlPanel.setText(s);
    }

	private void initComponents()
	{
		setLayout(new BorderLayout(8, 0));

		JPanel installietPanel = new JPanel();
		add(installietPanel, BorderLayout.CENTER);
		installietPanel.setLayout(new BorderLayout(0, 0));

		TitlePanel titlePanel = new TitlePanel();
		titlePanel.setTitle(L.t("Update History"));
		titlePanel.setDescription(L.t("Review your update history ..."));
		installietPanel.add(titlePanel, BorderLayout.NORTH);

		JSplitPane splitPane = new JSplitPane();
        splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		installietPanel.add(splitPane, BorderLayout.CENTER);
		
	    JScrollPane scrollPane = new JScrollPane();
	    // The same preferred and minimum width keeps the split pane from squeezing the table below
	    // 340 pixels.
	    scrollPane.setPreferredSize(new Dimension(340, 100));
	    splitPane.setLeftComponent(scrollPane);
	    scrollPane.setViewportView(table);
        scrollPane.setMinimumSize(new Dimension(340, 100));

        htmlPanel = new HtmlPanel();
        splitPane.setRightComponent(htmlPanel);
		
	}

}
