/*
 * Registers the Automatic Builder as a Portfolio Master tab plugin and lazily creates its single
 * AutomaticBuilderPanel. Event routing comes from the base class. Its init and manageMenuToolbar
 * do nothing, and it asks for position 0.
 */
package com.sysarex.plugin.PortfolioMaster.impl.AutomaticBuilder;

import com.sysarex.plugin.PortfolioMaster.PortfolioMasterTabPanel;
import com.sysarex.plugin.PortfolioMaster.PortfolioMasterTabPluginClass;
import com.sysarex.plugin.annotations.Category;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.Name;
import com.sysarex.plugin.annotations.ShortDesc;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

@Author(name = "Alex Example") @Name(name = "Portfolio Automatic Builder") @Category(name = "Portfolio Master addon") @License(text = "Pro") @ShortDesc(text = "Portfolio Master module") @PluginImplementation
public class AutomaticBuilderTab extends PortfolioMasterTabPluginClass {

	public static String TAB_NAME = "Automatic Builder";

	@Override
	public String getTabName() {
		return (TAB_NAME);
	}

	@Override
	public PortfolioMasterTabPanel getPanel(String taskName) {

		this.taskName = taskName;

		// The panel is built only on the first call, using that call's task name. Later calls
		// still update taskName but return the same panel.
		if (this.panel == null) {
			this.panel = new AutomaticBuilderPanel(taskName);
		}

		return (this.panel);
	}
	
	public void init(){};
	
	public int getPreferredPosition() {
		return (0);
	}

	public void manageMenuToolbar(JMenuBar toolBar,
			JToolBar toolBar2) {
		
	}
}
