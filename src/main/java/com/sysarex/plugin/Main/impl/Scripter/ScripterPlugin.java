/*
 * Plugs the Scripter tab into the main window: it supplies a translated label and tooltip, a fixed
 * tab name, a preferred position and a gif icon loaded from the classpath. It builds its
 * ScripterPanel on the first getPanel call and reuses it afterwards. The scripts folder path and
 * the sample script name are exposed as public constants.
 */
package com.sysarex.plugin.Main.impl.Scripter;

import com.sysarex.core.gui.panels.TaskPanel;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.plugin.Main.MainTabPluginClassEAA;
import com.sysarex.plugin.annotations.Category;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.Name;
import com.sysarex.plugin.annotations.ShortDesc;

import javax.swing.ImageIcon;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Author(name = "Jane Example")
@Name(name = "Scripter")
@Category(name = "Program modules")
@License(text = "Pro")
@ShortDesc(text = "Scripter")
@PluginImplementation
public class ScripterPlugin extends MainTabPluginClassEAA {

	public static final Logger	Log						= LoggerFactory.getLogger("ScripterPlugin");

	public static final String	TASK_NAME				= "Scripter";
	/**
	 * Computed once at class load by plain concatenation with the application data path.
	 */
	public static final String	SCRIPTS_DIR_PATH		= MainApp.getDataPath() + "scripts/";
	public static final String	SAMPLE_SCRIPT_NAME	= "SampleScript";

	public String getTabLabel() {
		return L.t("Scripter");
	}

	public String getTabName() {
		return TASK_NAME;
	}

	public TaskPanel getPanel() {

		// Created lazily and kept in the inherited field, so every call returns the same panel.
		if (this.panel == null)
			this.panel = new ScripterPanel(TASK_NAME);

		return this.panel;
	}

	public int getPreferredPosition() {
		return 110;
	}

	public ImageIcon getIcon() {
		return new ImageIcon(ScripterPlugin.class.getResource("/com/sysarex/plugin/Main/impl/Scripter/scripter.gif"));
	}

	public String getTooltip() {
		return L.t("Scripter");
	}

}
