package com.sysarex.core.gui.windows.common;

import javax.swing.JPanel;

/**
 * Content of a JCommonDialog, which hands itself over by setDialog and calls okPressed /
 * cancelPressed from its buttons.
 */
public abstract class JCommonPanel extends JPanel {

	private JCommonDialog dialog;

	public void setDialog(JCommonDialog dialog) {
		this.dialog = dialog;
	}

	public JCommonDialog getDialog() {
		return dialog;
	}

	public abstract void okPressed();

	/** Closes the dialog. */
	public void cancelPressed() {
		dialog.dispose();
	}
}
