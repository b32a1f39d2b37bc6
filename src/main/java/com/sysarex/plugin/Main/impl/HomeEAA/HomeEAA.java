/*
 * Adds a home tab to the main window. The plugin framework finds the class through its
 * annotations. The tab supplies a translated label, a tooltip, an icon, a preferred position and a
 * panel that is created once and then reused. It also names the global events it subscribes to,
 * and the panel reacts to three of them.
 */
package com.sysarex.plugin.Main.impl.HomeEAA;

import com.sysarex.core.gui.panels.TaskPanel;
import com.sysarex.lib.language.L;
import com.sysarex.lib.plugins.SQGlobalEventMsg;
import com.sysarex.plugin.Main.MainTabPluginClassEAA;
import com.sysarex.plugin.annotations.Category;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.Name;
import com.sysarex.plugin.annotations.ShortDesc;

import javax.swing.ImageIcon;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

@Author( name = "John Doe") 
@Name(name="Home")
@Category ( name = "Program modules")
@License ( text = "Starter + Pro") 
@ShortDesc ( text = "Home tab module")
@PluginImplementation
public class HomeEAA extends MainTabPluginClassEAA {
	
	// Serves as the tab name and is also passed to the panel constructor, so both carry the same
	// task name.
	public static final String TASK_NAME = "HomeEAA";

	@Override
	public String getTabLabel() {
		return L.t("Home");
	}

	@Override
	public String getTabName() {
		return TASK_NAME;
	}

	@Override
	 public TaskPanel getPanel() {
		// The inherited panel field is filled on the first call, and every later call returns that
		// same instance.
		if (panel == null)
			panel = new HomeEAAPanel(TASK_NAME);
		
		return panel;
	}

	public int getPreferredPosition() {
		return 10;
	}



	@Override
	public ImageIcon getIcon() {
		// Loads the icon from the classpath and builds a new ImageIcon on every call.
		return new ImageIcon(HomeEAA.class.getResource("/com/sysarex/plugin/Main/impl/HomeEAA/home.gif"));
	}
	
	@Override
	public String registerForChangeEvents() {
		// The event names are combined by SQGlobalEventMsg.getListOfEvents into one string. The
		// panel's changeEvent acts only on LoadFinished, SaveFinished and LicenseUpdated; the rest
		// go only to the base handler.
		return SQGlobalEventMsg.getListOfEvents(new String[] {
			"LoadFinished", 
			"SaveFinished", 
			"ResultTypeChange",
			"DatabankResultSelected",
			"ReloadCustomClasses",
			"TaskChanged",
			"LicenseUpdated"
        });
	}
	
	@Override
	 public String getTooltip() {
		 return L.t("Home");
	 }



}
