/*
 * Registers the general options page as a plugin for any product, supplying a translated "General"
 * title and the settings panel. Each getComponent call builds a fresh panel and keeps it.
 * loadSettings and applySettings forward to that kept panel, so getComponent has to run before
 * either of them.
 */
package com.sysarex.plugin.OptionItem.impl.GeneralSettings;

import com.sysarex.lib.language.L;
import com.sysarex.plugin.OptionItem.OptionItemPlugin;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.ShortDesc;

import java.awt.Component;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

@Author(name = "Alex Example")
@PluginImplementation
@License(text = "Starter + Pro")
@ShortDesc(text = "Options configuration dialog")
public class GeneralSettingsPlugin implements OptionItemPlugin {

	
	/**
	 * Null until getComponent runs, then holds only the most recently created panel.
	 */
	private GeneralSettingsPanel panel;

	
	public void init() {
	}
	
	public String getProduct() {
		return "any";
	}

	public void changeEvent(String event, Object obj) {
	}

	public String registerForChangeEvents() {
		return null;
	}

	public int getPreferredPosition() {
		return 0;
	}

	public void manageMenuToolbar(JMenuBar menuBar, JToolBar toolBar) {
	}

	@Override
	public String getName() {
		return L.t("General");
	}

	@Override
	public Component getComponent() {
		panel = new GeneralSettingsPanel();
		return panel;
	}

	@Override
	public void loadSettings() {
		panel.loadSettings();
	}

	@Override
	public void applySettings() {
		panel.applySettings();
	}

}
