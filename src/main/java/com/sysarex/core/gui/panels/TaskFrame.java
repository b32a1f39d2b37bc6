package com.sysarex.core.gui.panels;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Main area of a program: one tab per main task, each registered under its task name.
 */
public class TaskFrame extends JPanel {

	private JTabbedPane tabbedPane = new JTabbedPane();
	private HashMap<String, Component> tabs = new HashMap<String, Component>();

	public TaskFrame() {
		setLayout(new BorderLayout());
		add(tabbedPane, BorderLayout.CENTER);
	}

	public void addTaskTab(String taskName, String label, Icon icon, String tooltip, Component component) {
		tabs.put(taskName, component);
		tabbedPane.addTab(label, icon, component, tooltip);
	}

	/**
	 * Selects the tab registered under taskName; an unknown name keeps the current tab.
	 */
	public void selectTaskTab(String taskName) {
		Component c = tabs.get(taskName);
		if (c != null) {
			tabbedPane.setSelectedComponent(c);
		}
	}
}
