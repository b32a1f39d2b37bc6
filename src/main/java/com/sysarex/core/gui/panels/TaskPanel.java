package com.sysarex.core.gui.panels;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Content of one main tab (task) of a program.
 */
public abstract class TaskPanel extends JPanel {

	protected String taskName;

	public TaskPanel(String taskName) {
		super(new BorderLayout());
		this.taskName = taskName;
	}
}
