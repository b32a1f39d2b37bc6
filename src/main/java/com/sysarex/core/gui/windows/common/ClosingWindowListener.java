package com.sysarex.core.gui.windows.common;

import com.sysarex.lib.plugins.SQGlobalEvents;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * Fires the named global change event once the dialog is closed, by its close box (which then
 * disposes it) or by dispose().
 */
public class ClosingWindowListener extends WindowAdapter {

	private String eventName;
	private JDialog dialog;

	public ClosingWindowListener(String eventName, JDialog dialog) {
		this.eventName = eventName;
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dialog.dispose();
	}

	@Override
	public void windowClosed(WindowEvent e) {
		SQGlobalEvents.getInstance().callChangeEvent(eventName);
	}
}
