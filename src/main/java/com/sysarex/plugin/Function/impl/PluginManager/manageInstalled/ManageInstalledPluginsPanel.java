/*
 * Lists every installed plugin as an InstalledPluginPanel row, with a category list on the left
 * that filters the rows on the right. The constructor builds all rows first, then the components,
 * then the category list, because printCategoryList reads the rows and writes into pluginsList.
 * Filtering never rebuilds rows: categoryChanged only picks from pluginPanelList and re-adds the
 * matches. applySettings reloads each row's checkbox from the database.
 */
package com.sysarex.plugin.Function.impl.PluginManager.manageInstalled;

import com.sysarex.core.db.BaseDb;
import com.sysarex.gui.panels.TitlePanel;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.lib.plugin.SQPlugin;
import com.sysarex.lib.plugin.SQPluginManager;
import com.sysarex.plugin.Function.impl.PluginManager.CategoryItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ManageInstalledPluginsPanel extends JPanel {
	public static final Logger Log = LoggerFactory.getLogger("InstalledPluginsPanel");
	private static final String CATEGORY_ALL = "All";

	private ArrayList<InstalledPluginPanel> pluginPanelList = new ArrayList<InstalledPluginPanel>();
	private JPanel pluginsPanel;
	private JList<CategoryItem> pluginsList;

	public ManageInstalledPluginsPanel() {
		loadAvailablePlugins();
		initComponents();

		printCategoryList();
		// Index 0 is always the All entry. setSelectedIndex doesn't reach the mousePressed
		// listener, so categoryChanged is called directly to fill the right side.
		pluginsList.setSelectedIndex(0);
		categoryChanged(CATEGORY_ALL);
	}

	private void printCategoryList() {
		// count plugins in categories
		HashMap<String, Integer> count = new HashMap<String, Integer>();
		for (InstalledPluginPanel p : pluginPanelList) {
			String category = SQPluginManager.getPluginCategory(p.getPlugin());
			if (count.containsKey(category)) {
				count.put(category, (Integer) count.get(category) + 1);
			} else {
				count.put(category, 1);
			}
		}

		// set names and sizes to the array
		Vector<CategoryItem> cats = new Vector<CategoryItem>();
		// All comes first with the total, and the other categories follow in HashMap order, which
		// is not sorted. For example, two Tools plugins and one Export plugin give All (3), then
		// Tools (2) and Export (1) in either order.
		cats.add(new CategoryItem(CATEGORY_ALL, pluginPanelList.size()));

		for (Entry<String, Integer> entry : count.entrySet()) {
			cats.add(new CategoryItem(entry.getKey(), entry.getValue()));
		}

		pluginsList.setListData(cats);
	}

	private void loadAvailablePlugins() {
		// The map's keys are ignored. Every plugin in every list becomes one row, so a plugin that
		// appears in two lists gets two rows.
		Set<Entry<String, ArrayList<SQPlugin>>> availablePlugins = SQPluginManager.getInstance().getAvailablePlugins().entrySet();

		for (Entry<String, ArrayList<SQPlugin>> list : availablePlugins) {
			for (int i = 0; i < list.getValue().size(); i++) {

				SQPlugin plugin = list.getValue().get(i);

				InstalledPluginPanel pp = new InstalledPluginPanel(plugin);
				pluginPanelList.add(pp);
			}
		}
	}

	public void applySettings() {
		BaseDb db = MainApp.getDb();
		synchronized (db) {
			boolean opened = true;
			try {
				// opened keeps _openDB's result, and only a true result leads to _closeDB in
				// finally. If _openDB throws, opened is still true and the close runs anyway.
				opened = db._openDB();

				for (InstalledPluginPanel p : pluginPanelList) {
					// setSelected updates the box and its look only, so loading settings writes
					// nothing back.
					p.setSelected(db.isPluginEnabled(SQPluginManager.getPluginKey(p.getPlugin())));
				}
			
			} catch (Exception ex) {
				// Errors are logged and not rethrown; rows updated before the failure keep their
				// new state.
				Log.error("Exc.", ex);
			} finally {
				if (opened)
					db._closeDB();
			}
		}
	}

	private void categoryChanged(String cat) {
		ArrayList<InstalledPluginPanel> filtered = new ArrayList<InstalledPluginPanel>();
		if (cat.equals(CATEGORY_ALL)) {
			filtered.addAll(pluginPanelList);
		} else {
			for (InstalledPluginPanel p : pluginPanelList) {
				if (SQPluginManager.getPluginCategory(p.getPlugin()).equals(cat))
					filtered.add(p);
			}
		}

		// Rows are re-added from the full pluginPanelList on every change. An empty match gives
		// GridLayout(0, 1), which is allowed because the column count is nonzero.
		pluginsPanel.invalidate();
		pluginsPanel.removeAll();
		// One grid row per plugin with a 4 px gap. pluginsPanel sits in the NORTH of pluginsWrapperPanel, so
		// rows keep their preferred height instead of stretching to fill the viewport.
		pluginsPanel.setLayout(new GridLayout(filtered.size(), 1, 0, 4));
		for (InstalledPluginPanel p : filtered) {
			pluginsPanel.add(p);
		}
		// revalidate and repaint are needed because the children change while the panel is already
		// shown.
		pluginsPanel.revalidate();
		pluginsPanel.repaint();
	}

	private void initComponents() {
		setLayout(new BorderLayout(8, 0));

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout(0, 0));
		add(panel, BorderLayout.CENTER);

		JSplitPane splitPane = new JSplitPane();
		splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		panel.add(splitPane, BorderLayout.CENTER);

		pluginsPanel = new JPanel();
		pluginsPanel.setBackground(Color.WHITE);

		JPanel pluginsWrapperPanel = new JPanel();
		pluginsWrapperPanel.setBorder(new EmptyBorder(0, 4, 0, 4));
		pluginsWrapperPanel.setBackground(Color.WHITE);
		pluginsWrapperPanel.setLayout(new BorderLayout());
		pluginsWrapperPanel.add(pluginsPanel, BorderLayout.NORTH);

		JScrollPane pluginsScrollpanel = new JScrollPane();
		pluginsScrollpanel.setViewportView(pluginsWrapperPanel);
		splitPane.setRightComponent(pluginsScrollpanel);

		TitlePanel titlePanel = new TitlePanel();
		titlePanel.setTitle(L.t("Installed Plugins"));
		titlePanel.setDescription(L.t("Manage installed plugins here..."));
		add(titlePanel, BorderLayout.NORTH);

		JScrollPane categoriesScrollpanel = new JScrollPane();
		categoriesScrollpanel.setMinimumSize(new Dimension(160, 200));
		splitPane.setLeftComponent(categoriesScrollpanel);

		pluginsList = new JList<CategoryItem>();
		categoriesScrollpanel.setViewportView(pluginsList);

		pluginsList.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// locationToIndex returns -1 only for an empty list. A press below the last entry
				// maps to the nearest cell, so it selects the last category.
				int i = pluginsList.locationToIndex(e.getPoint());
				if (i == -1)
					return;

				CategoryItem item = pluginsList.getModel().getElementAt(i);
				categoryChanged(item.name);
			}
		});
	}

}
