/*
 * Lays out the tab's white content area with a BorderLayout. Its only child is an empty panel in
 * the north region, whose GroupLayout reserves a 900 by 600 space.
 */
package com.sysarex.plugin.Main.impl.TraderStrategies;

import com.sysarex.core.gui.panels.TaskPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TraderStrategiesPanel extends TaskPanel {
	
	/**
	 * The logger category string is "TraderChartsPanel", not this class's name.
	 */
	public final static Logger Log = LoggerFactory.getLogger("TraderChartsPanel");
	
	public TraderStrategiesPanel(String tabName) {
		super(tabName);
		// Runs after super so the TaskPanel base is fully built before its layout and children are
		// replaced.
		initComponents();
	}
	
	private void initComponents() {
		setBackground(Color.WHITE);
		setPreferredSize(new Dimension(900, 600));
		setLayout(new BorderLayout(0, 0));
		
		JPanel panel = new JPanel();
		add(panel, BorderLayout.NORTH);
		GroupLayout gl_panel = new GroupLayout(panel);
		// Each gap has minimum 0, preferred 900 or 600, and maximum Short.MAX_VALUE, so the empty
		// panel can shrink or stretch.
		gl_panel.setHorizontalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGap(0, 900, Short.MAX_VALUE)
		);
		gl_panel.setVerticalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGap(0, 600, Short.MAX_VALUE)
		);
		panel.setLayout(gl_panel);
		
	}

}
