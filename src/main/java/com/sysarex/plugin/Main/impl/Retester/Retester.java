/*
 * Plugs a "Retester" main tab into the host application: it builds one RetesterPanel on first
 * request and hands it the global events it subscribes to. registerForChangeEvents sets which
 * events reach changeEvent. ReloadCustomClasses is passed to the panel as is. Events that
 * SQGlobalEventMsg.containsPrefix matches against TASK_NAME are passed on after
 * SQGlobalEventMsg.removePrefix.
 */
package com.sysarex.plugin.Main.impl.Retester;

import com.sysarex.core.gui.panels.TaskPanel;
import com.sysarex.lib.plugins.SQGlobalEventMsg;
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

@Author(name = "Jane Example")
@Name(name = "Retester")
@Category(name = "Program modules")
@License(text = "Starter + Pro")
@ShortDesc(text = "Short description")
@PluginImplementation
public class Retester implements MainTabPlugin
{
	/**
	 * Used both as the panel's constructor argument and as the qualifier for the events this
	 * plugin subscribes to and accepts.
	 */
	public final static String TASK_NAME = "Retester";

	/**
	 * Stays null until getPanel first runs.
	 */
	protected RetesterPanel panel = null;


	public void init()
	{
	}

	public String getTabLabel()
	{
		return "Retester";
	}
	
	public String getTabName()
	{
		return "Retester";
	}
	
	public TaskPanel getPanel()
	{
		// Created lazily, so every later call returns the same panel instance.
		if (panel == null)
		{
			panel = new RetesterPanel(TASK_NAME);
		}
		return panel;
	}
	
	public int getPreferredPosition()
	{
		return 30;  // custom position
	}

	public ImageIcon getIcon()
	{
		return new ImageIcon(Retester.class.getResource("/com/sysarex/plugin/Main/impl/Retester/load_settings.gif"));
	}

	public String getTooltip()
	{
		return "Some tooltip...";
	}
	
	public String getProduct()
	{
		return "SQ";
	}

	/**
	 * Precondition: getPanel must already have run, because panel is only assigned there.
	 */
	public void changeEvent(String event, Object data)
	{
		if (event.equals("ReloadCustomClasses"))
		{
			panel.changeEvent(event, data);
		}
		else if (SQGlobalEventMsg.containsPrefix(event, TASK_NAME))
		{
			panel.changeEvent(SQGlobalEventMsg.removePrefix(event), data);
		}
	}

	public String registerForChangeEvents()
	{
		// Subscribes to LoadFinished, DatabankResultSelected and ResultTypeChange qualified with
		// TASK_NAME, plus plain ReloadCustomClasses, matching the two branches in changeEvent.
		return SQGlobalEventMsg.addNextEvent("ReloadCustomClasses", SQGlobalEventMsg.getListOfEvents(new String[] { "LoadFinished", "DatabankResultSelected", "ResultTypeChange" }, TASK_NAME));
	}

	public void manageMenuToolbar(JMenuBar menu, JToolBar toolbar)
	{
	}


	
}
