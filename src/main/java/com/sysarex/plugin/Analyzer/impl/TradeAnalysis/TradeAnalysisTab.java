/*
 * Registers the trade analysis tab as an analyzer plugin and hands out its single
 * TradeAnalysisTabPanel. getPanel creates that panel on the first call and returns the same
 * instance afterwards, and changeEvent has it store its chart selections when the application
 * quits.
 */
package com.sysarex.plugin.Analyzer.impl.TradeAnalysis;

import com.sysarex.lib.language.L;
import com.sysarex.plugin.Analyzer.AnalyzerTabPanel;
import com.sysarex.plugin.Analyzer.AnalyzerTabPluginClass;
import com.sysarex.plugin.annotations.Category;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.Name;
import com.sysarex.plugin.annotations.ShortDesc;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

@Author(name = "Alex Sample")
@Name(name = "Trade analysis")
@Category(name = "Analysis modules")
@License(text = "Starter + Pro")
@ShortDesc(text = "Displays Analyze -> Trade analysis tab")

@PluginImplementation
public class TradeAnalysisTab extends AnalyzerTabPluginClass {

    public static String TAB_NAME = L.t("Trade analysis");
    
	/**
	 * returns tab name
	 */
	@Override
	public String getTabName() {
		return TAB_NAME;
	}

	@Override
	public AnalyzerTabPanel getPanel(String taskName) {
		// The taskName field follows every call, while the panel keeps the task name from the call
		// that created it.
		this.taskName = taskName;
		if (panel == null) {
			panel = new TradeAnalysisTabPanel(taskName);
		}
		return panel;
	}
    
    /**
     * saves the panel settings when the application quits
     */
    @Override
	public void changeEvent(String eventName, Object eventParam) {
    	if (eventName.equals("ApplicationQuit")) {
        	// Quitting before the tab was ever opened leaves nothing to save.
        	if (panel == null) return;
        	
        	TradeAnalysisTabPanel tradeAnalysisTabPanel = (TradeAnalysisTabPanel) panel;
        	tradeAnalysisTabPanel.saveLastSettings();
        } else {
        	// Every event other than the quit event is handled by the base class.
        	super.changeEvent(eventName, eventParam);
        }
    }

	public int getPreferredPosition() {
		return 40;
	}

	@Override
	public boolean useInPanelName(String taskName) {
		return true;
	}

	public void manageMenuToolbar(JMenuBar menu, JToolBar toolbar) {
			
	}
    
    @Override
    public void reloadCustomClasses() {
    }
}
