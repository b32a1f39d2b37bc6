/*
 * Supplies the "Home" main tab as a plugin: the plugin annotations describe it, and the accessor
 * methods give the host its label, name, icon, tooltip, product and panel. The label and tooltip
 * are the translated TASK_NAME, and the panel is built on first request and reused afterwards. The
 * init, menu/toolbar and change-event hooks have empty bodies, and registerForChangeEvents returns
 * null.
 */
package com.sysarex.plugin.Main.impl.HomeSQ;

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

@Author(name = "John Example")
@Name(name = "Home")

@Category(name = "Program modules")
@License(text = "Starter + Pro")
@ShortDesc(text = "Short description")

@PluginImplementation
public class HomeSQ implements MainTabPlugin {

	/**
	 * Used raw as the tab name and panel task name, and as the key passed to L.t for the label and
	 * tooltip.
	 */
	public final static String TASK_NAME = "Home";
	protected HomeSQPanel panel = null;

	@Override
	public String getTabLabel() {
		return L.t(TASK_NAME);
	}

	@Override
	public String getTabName() {
		return TASK_NAME;
	}

	@Override
	public TaskPanel getPanel() {
		// The first call builds the panel and later calls return that same instance.
		if(this.panel == null)
			this.panel = new HomeSQPanel(TASK_NAME);
		return panel;
	}

	public int getPreferredPosition() {
		return 0;
	}

	@Override
	public ImageIcon getIcon() {
		// The icon is loaded from the classpath on each call, giving a new ImageIcon every time.
		return new ImageIcon(HomeSQ.class.getResource("/com/sysarex/plugin/Main/impl/HomeSQ/load_settings.gif"));
	}

	public void manageMenuToolbar(final JMenuBar menuBar, final JToolBar toolBar) {
	}

	@Override
	public String getTooltip() {
		return L.t(TASK_NAME);
	}

	@Override
	public String getProduct() {
		return "SQ";
	}

	public void init() {
	}



	public String registerForChangeEvents() {
		return null;
	}

	public void changeEvent(final String type, final Object parameter) {
	}

}
