/*
 * Builds a white options panel holding one titled group with a single check box, and moves that
 * box's state to and from the application database setting "showSnippetsErrors". The constructor
 * lays out the components, so the check box exists before either settings method runs.
 * loadSettings stores the box as "1" or "0". applySettings ticks the box when the stored value is
 * "1", and also when nothing is stored, since "1" is the default.
 */
package com.sysarex.plugin.OptionItem.impl.GeneralSettings;

import com.sysarex.core.gui.windows.common.JTBorderFactory;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;

import java.awt.Color;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class GeneralSettingsPanel extends JPanel {
	
	private JCheckBox chckbxShowUncompiledSnippets;


	/**
	 * Create the panel.
	 */
	public GeneralSettingsPanel() {
		initComponents();
	}

	public void loadSettings() {
		// Writes "1" when ticked and "0" otherwise, the same encoding that applySettings compares
		// against.
		MainApp.getDb().setSetting("showSnippetsErrors", chckbxShowUncompiledSnippets.isSelected() ? "1" : "0");
	}
	public void applySettings() {
		chckbxShowUncompiledSnippets.setSelected(MainApp.getDb().getSetting("showSnippetsErrors", "1").equals("1"));
	}

	private void initComponents() {
		setBackground(Color.WHITE);
		
		JPanel panel = new JPanel();
		panel.setBorder(JTBorderFactory.createTitleBorder(L.t("Application start")));
		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(panel, GroupLayout.DEFAULT_SIZE, 431, Short.MAX_VALUE)
					.addGap(9))
		);
		// The group keeps its preferred height of 63, and the trailing gap absorbs all remaining
		// vertical space, so the group stays pinned at the top as the panel grows.
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(panel, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(226, Short.MAX_VALUE))
		);
		
		chckbxShowUncompiledSnippets = new JCheckBox(L.t("Show list of uncompiled snippets after start"));
		GroupLayout gl_panel = new GroupLayout(panel);
		gl_panel.setHorizontalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup()
					.addContainerGap()
					.addComponent(chckbxShowUncompiledSnippets)
					.addContainerGap(178, Short.MAX_VALUE))
		);
		gl_panel.setVerticalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup()
					.addGap(6)
					.addComponent(chckbxShowUncompiledSnippets)
					.addContainerGap(36, Short.MAX_VALUE))
		);
		panel.setLayout(gl_panel);
		setLayout(groupLayout);
	}
}
