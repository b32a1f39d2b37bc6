/*
 * Shows a plugin's long description as HTML in a modal 500 by 350 dialog owned by the main window;
 * the caller makes it visible.
 */
package com.sysarex.plugin.Function.impl.PluginManager.manageUpdates;

import com.sysarex.core.gui.panels.HtmlPanel;
import com.sysarex.lib.app.MainApp;

import javax.swing.JDialog;

/**
 * Modal window with a plugin's long description.
 */
public class PluginManagerDetailsDialog extends JDialog {

	public PluginManagerDetailsDialog(String name, String longDesc) {
		super(MainApp.getFrame(), name, true);
		getContentPane().add(new HtmlPanel(longDesc));
		setSize(500, 350);
	}
}
