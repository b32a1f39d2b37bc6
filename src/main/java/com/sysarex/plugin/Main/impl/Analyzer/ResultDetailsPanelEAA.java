package com.sysarex.plugin.Main.impl.Analyzer;

import com.sysarex.lib.plugin.SQPluginManager;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.plugin.Analyzer.AnalyzerTabPlugin;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResultDetailsPanelEAA extends JPanel implements ChangeListener {
	public static final Logger Log = LoggerFactory.getLogger("ResultDetailsPanelEAA");
	private JTabbedPane tabbedPane;
	private String taskName;

	private ArrayList<AnalyzerTabPlugin> analyzerTabs = new ArrayList<AnalyzerTabPlugin>();

	public ResultDetailsPanelEAA(String taskName) {
		this.taskName = taskName;
		setMinimumSize(new Dimension(10, 350));	
		setBackground(Color.WHITE);

		tabbedPane = new JTabbedPane();
		tabbedPane.setPreferredSize(new Dimension(770, 500));
		tabbedPane.setMinimumSize(new Dimension(770, 150));
		tabbedPane.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		
		// Must run before the loop below, which adds one tab per loaded plugin.
		loadTabPlugins();
		
		for (AnalyzerTabPlugin analyzerTab : analyzerTabs) {
			// Error is caught as well, so one broken plugin only loses its own tab. A plugin that
			// fails here stays in analyzerTabs and still receives results in load().
			try {
				analyzerTab.init();
				tabbedPane.addTab(analyzerTab.getTabName(), analyzerTab.getPanel(taskName));
				SQGlobalEvents.getInstance().addChangeListener(analyzerTab);

				Log.debug("Found plugin '" + SQPluginManager.getPluginName(analyzerTab) + "'");
				
			} catch (Error error) {
				Log.error("Error occurred while initializing plugin '" + analyzerTab.getTabName() + "'. Exc. ", error);

			} catch (Exception exception) {
				Log.error("Error occurred while initializing plugin '" + analyzerTab.getTabName() + "'. Exc. ", exception);
			}
		}
		
		// Added after all tabs, so the selection change from the first addTab does not trigger a
		// load before any result is set.
		tabbedPane.addChangeListener(this);

		setLayout(new BorderLayout(0, 0));
		add(tabbedPane);
	}


	/** Loads all implementations of AnalyzerTabPlugin that can be used in current panel
	 */
	private void loadTabPlugins() {
		analyzerTabs = SQPluginManager.getPlugins(AnalyzerTabPlugin.class);
		
		// removes all tabs which shouldn't be used in this panel
		analyzerTabs.removeIf(aTab -> !aTab.useInPanelName(taskName));
	}
	

	public void load(SQResultsGroup result) {
		// Every tab gets the result before any tab is reinitialised; only the selected tab loads
		// now, the others load when selected.
		analyzerTabs.stream().forEach(t -> t.setResult(result));
		analyzerTabs.stream().forEach(t -> t.initForNewResult());

		// loads the currently selected tab with the new result
		tabChanged();
	}
	

	private String getSelectedTabName() {
		// Needs a selected tab; index -1 makes getTitleAt throw.
		return tabbedPane.getTitleAt(tabbedPane.getSelectedIndex());
	}

	
	
	@Override
	public void stateChanged(ChangeEvent e) {
		tabChanged();
	}

	
	/** Finds plugin for newly selected tab and calls its load method, which 
	 * 	initialize or displays new data (depending on current choice and results to analyze)
	 */
	private void tabChanged() {			
		int tabIndex = tabbedPane.getSelectedIndex();
		if (tabIndex == -1) { return; } // no tab is selected
		String tabName = tabbedPane.getTitleAt(tabIndex);

		for (AnalyzerTabPlugin analyzerTab : analyzerTabs) {
			// Tabs are matched by title, so if two plugins share a tab name, the first in the list
			// is loaded.
			if (analyzerTab.getTabName().equals(tabName)) {
				analyzerTab.load();
				break;
			}
		}
	}
	
}
