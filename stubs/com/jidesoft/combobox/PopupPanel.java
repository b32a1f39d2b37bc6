// Stands in for the JIDE commercial library's class com.jidesoft.combobox.PopupPanel, written from this
// program's calls: the panel an AbstractComboBox shows as its popup.
package com.jidesoft.combobox;

import java.awt.Component;

import javax.swing.JPanel;

public class PopupPanel extends JPanel {

	private Component defaultFocusComponent;

	/** The component that takes the focus when the popup opens. */
	public void setDefaultFocusComponent(Component component) {
		defaultFocusComponent = component;
	}

	public Component getDefaultFocusComponent() {
		return defaultFocusComponent;
	}
}
