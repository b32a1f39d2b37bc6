/*
 * Tab panel built from a left-aligned row of toggle buttons over a CardLayout of pages. addTab
 * gives each page a key equal to its index, adds one button to a ButtonGroup and records the
 * button under the page component. A button's action shows its card, and selectTab finds the
 * button by component to do the same.
 */
package com.sysarex.core.gui.panels;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Tabs as a row of toggle buttons above the shown page; it takes the owner's background.
 */
public class TitledButtonTabbedPanel extends JPanel {

	private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
	private final JPanel pages = new JPanel(new CardLayout());
	private final ButtonGroup group = new ButtonGroup();
	/**
	 * Maps each page component to its button so selectTab can find it. Adding the same component
	 * twice replaces its entry.
	 */
	private final HashMap<Component, JToggleButton> tabs = new HashMap<Component, JToggleButton>();

	public TitledButtonTabbedPanel(JComponent owner, String id) {
		super(new BorderLayout());
		setName(id);
		buttons.setBackground(owner.getBackground());
		add(buttons, BorderLayout.NORTH);
		add(pages, BorderLayout.CENTER);
	}

	/** The first tab added is shown first. */
	public void addTab(String title, Component component) {
		// Keys are "0", "1", "2", … in the order tabs are added, and they serve both as the card
		// name and the action command.
		String key = String.valueOf(tabs.size());
		JToggleButton button = new JToggleButton(title);
		button.setActionCommand(key);
		button.addActionListener(e -> show(key));
		// Only the first tab starts selected. This matches CardLayout, which shows the first card
		// added.
		button.setSelected(tabs.isEmpty());
		// The group keeps exactly one button pressed at a time.
		group.add(button);
		buttons.add(button);
		pages.add(component, key);
		tabs.put(component, button);
	}

	/** Brings the tab holding the component to front. */
	public void selectTab(Component component) {
		JToggleButton button = tabs.get(component);
		if (button != null) {
			// setSelected does not fire the action listener, so the card is shown explicitly next.
			button.setSelected(true);
			show(button.getActionCommand());
		}
	}

	private void show(String key) {
		((CardLayout) pages.getLayout()).show(pages, key);
	}
}
