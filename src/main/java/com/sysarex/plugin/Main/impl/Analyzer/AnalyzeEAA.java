/*
 * Registers the analyzer as a main-window tab plugin. It supplies a localized label and tooltip,
 * the task name, a classpath icon, a preferred position and the panel shown in the tab. The name
 * given to AnalysisPanel matches TASK_NAME, and that name decides which analyzer tab plugins
 * appear in the panel.
 */
package com.sysarex.plugin.Main.impl.Analyzer;

import com.sysarex.core.gui.panels.TaskPanel;
import com.sysarex.lib.language.L;
import com.sysarex.plugin.Main.MainTabPluginClassEAA;
import com.sysarex.plugin.annotations.Category;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.ShortDesc;

import javax.swing.ImageIcon;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

/**
 *	Plugin for analyzer tab in main panel. 
 *	Creates a panel on which all analysis-related modules are placed 
 */

@Author(name = "Sample Developer")
@License(text = "Starter + Pro")
@Category(name = "Program modules")
@ShortDesc(text = "Analyzer module")

@PluginImplementation
public class AnalyzeEAA extends MainTabPluginClassEAA {
	public final static String TASK_NAME = "AnalyzeEAA";
	
	@Override
	public String getTabLabel() { return L.t("Analyze"); }

	@Override
	public String getTabName() { return TASK_NAME; }
	
	@Override
	public TaskPanel getPanel() { 
		// The panel field is inherited and built only on the first call. Later calls return the
		// same panel, so the analyzer tab plugins, which are set up when the panel is constructed,
		// are initialized only once.
		if (panel == null) {
			panel = new AnalysisPanel("AnalyzeEAA");
		}
		return panel; 
	}
	
	public int getPreferredPosition() { return 20; }

	@Override
	public ImageIcon getIcon() {
		return new ImageIcon(AnalyzeEAA.class.getResource("/com/sysarex/plugin/Main/impl/Analyzer/analyze.gif"));
	}

	@Override
	public String getTooltip() {
		return L.t("Analyze");
	}
}
