/*
 * Builds a white task panel whose BorderLayout center holds an inner panel that shows a single
 * label. The constructor hands the task name to TaskPanel before laying out the components.
 */
package com.sysarex.plugin.Main.impl.HomeSQ;

import com.sysarex.core.gui.panels.TaskPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HomeSQPanel extends TaskPanel {

	public final static Logger Log = LoggerFactory.getLogger("HomeSQPanel");

	public HomeSQPanel(String taskName) {
		super(taskName);
		initComponents();
	}


	private void initComponents() {
		this.setBackground(Color.WHITE);
		// 900x600 is a preference, so the parent layout may still size the panel differently.
		this.setPreferredSize(new Dimension(900, 600));
		this.setLayout(new BorderLayout());
		JPanel jPanel = new JPanel();
		this.add(jPanel, BorderLayout.CENTER);

		JLabel centerLabel = new JLabel();
		centerLabel.setText("SysaRex Home");
		GroupLayout jPanel1Layout = new GroupLayout(jPanel);
		jPanel.setLayout(jPanel1Layout);
		// A fixed 45px left gap pins the label, and the trailing gap prefers 809px but can stretch
		// to Short.MAX_VALUE, so extra width goes to the right.
		jPanel1Layout.setHorizontalGroup(
				jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(jPanel1Layout.createSequentialGroup()
								.addGap(45, 45, 45)
								.addComponent(centerLabel)
								.addContainerGap(809, Short.MAX_VALUE))
		);
		// The fixed 24px top gap keeps the label near the top, and the 562px preferred trailing
		// gap absorbs any extra height.
		jPanel1Layout.setVerticalGroup(
				jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(jPanel1Layout.createSequentialGroup()
								.addGap(24, 24, 24)
								.addComponent(centerLabel)
								.addContainerGap(562, Short.MAX_VALUE))
		);
	}

}
