/*
 * Registers a main tab named "Strategies" with the host plugin framework. It supplies the tab's
 * label, name, tooltip, icon, product code and preferred position, and builds the tab's panel on
 * demand. The menu, toolbar and change-event hooks are left empty.
 */
package com.sysarex.plugin.Main.impl.TraderStrategies;

import com.sysarex.core.gui.panels.TaskPanel;
import com.sysarex.lib.language.L;
import com.sysarex.plugin.Main.MainTabPlugin;
import com.sysarex.plugin.annotations.Category;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.Name;
import com.sysarex.plugin.annotations.ShortDesc;

import javax.swing.ImageIcon;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

@Author(name = "Alex Sample")
@Name(name = "Home")
@Category(name = "Program modules")
@License(text = "Starter + Pro")
@ShortDesc(text = "Short description")

@PluginImplementation
public class TraderStrategies implements MainTabPlugin
{
	/**
	 * Used as the key passed to L.t for the label and tooltip, and as the tab name given to the
	 * panel.
	 */
	public final static String TASK_NAME = "Strategies";
	
	/**
	 * Stays null until the first getPanel call.
	 */
	protected TraderStrategiesPanel panel = null;
	
	public void init()
	{
		
	}

	@Override
	public String getTabLabel() {
		return L.t(TASK_NAME);
	}

	@Override
	public String getTabName() {
		return "Strategies";
	}

	@Override
	public TaskPanel getPanel() {
		// The panel is built once, on the first call, and every later call returns that same
		// instance.
		if(panel == null) panel = new TraderStrategiesPanel(TASK_NAME);
		
		return panel;
	}

	
	public int getPreferredPosition() {
		return 200;
	}

	@Override
	public ImageIcon getIcon() {
		// The leading slash makes the resource path absolute on the classpath instead of relative
		// to this class's package.
		return new ImageIcon(TraderStrategies.class.getResource("/com/sysarex/plugin/Main/impl/TraderStrategies/load_settings.gif"));
	}

	@Override
	public String getTooltip() {
		return L.t(TASK_NAME);
	}

	@Override
	public String getProduct() {
		return "TR";
	}

	public void manageMenuToolbar(JMenuBar menuBar, JToolBar toolBar) {
		
	}

	public void changeEvent(String eventName, Object eventData) {
		
		
	}

	public String registerForChangeEvents() {
		// Returns null instead of an event name.
		return null;
	}
	
}
