/*
 * Lays out a header with the title label on top and the description under it. setTitle and
 * setDescription only change the label text.
 */
package com.sysarex.gui.panels;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * White header strip with a bold title and a one-line description below it.
 */
public class TitlePanel extends JPanel {

	private JLabel lblTitle = new JLabel();
	private JLabel lblDescription = new JLabel();

	public TitlePanel() {
		setLayout(new BorderLayout(0, 4));
		setBackground(Color.WHITE);
		// The outer matte border draws a 1-pixel line along the bottom edge only; the empty inner
		// border pads the text.
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY),
				BorderFactory.createEmptyBorder(8, 10, 8, 10)));
		lblTitle.setFont(new Font("Arial Unicode MS", Font.BOLD, 14));
		lblDescription.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		add(lblTitle, BorderLayout.NORTH);
		add(lblDescription, BorderLayout.CENTER);
	}

	public void setTitle(String title) {
		lblTitle.setText(title);
	}

	public void setDescription(String description) {
		lblDescription.setText(description);
	}
}
