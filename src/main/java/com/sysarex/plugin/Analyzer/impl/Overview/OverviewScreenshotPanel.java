/*
 * Draws one template as a 112 × 130 tile with a 100 × 100 screenshot and its name beneath, used
 * inside the combo popup. The border reflects state: a black line when selected, a raised etched
 * border on hover and a lowered one otherwise. Clicking a tile passes its template to the combo's
 * selectTemplate, which stores it, hides the popup and fires the change event.
 */
package com.sysarex.plugin.Analyzer.impl.Overview;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.snippets.OverviewTemplate;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.MediaTracker;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

public class OverviewScreenshotPanel extends JPanel {

	private JLabel lblImage;
	private JLabel lblName;
	private boolean selected = false;
	private OverviewTemplate template;
	private OverviewCmbx overviewCmbx;

	/**
	 * Redraws the border at once so a tile marked selected after construction shows the black
	 * line.
	 */
	public void setSelected(boolean selected) {

		this.selected = selected;		
		setBorder(false);
	}
	
	public OverviewScreenshotPanel(OverviewTemplate template, OverviewCmbx overviewCmbx) {

		this.template = template;
		this.overviewCmbx = overviewCmbx;

		initComponents();

		lblName.setText(template.getName());
		
		try {

			ImageIcon ii = new ImageIcon(MainApp.getDataPath() + "/settings/plugins/OverviewTab/" + template.getScreenshotName());
			// ImageIcon does not throw on a missing or unreadable file, so the load status is
			// checked and turned into an exception, which the catch shows as "No image".
			if (ii.getImageLoadStatus() != MediaTracker.COMPLETE) {
				throw new IllegalStateException("Screenshot could not be loaded");
			}

			lblImage.setText("");
			lblImage.setIcon(ii);

		} catch (Exception e) {
			lblImage.setText("No image");
		}
		
		setBorder(false);
		
		addMouseListener(new MouseAdapter() {

			@Override
			public void mouseEntered(MouseEvent e) {
			
				setBorder(true);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				
				setBorder(false);
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
				
				// select template

				setBorder(false);
		
				overviewCmbx.selectTemplate(template);
			}
			
		});
	}
	
	/**
	 * Overloads JComponent.setBorder; selection wins over hover, so a selected tile keeps its
	 * black line while the mouse moves over it.
	 */
	private void setBorder(boolean hover) {
		
		if (selected) {
			setBorder(new LineBorder(Color.BLACK));
		} else if (hover) {
			setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		} else {
			setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		}
	}
	
	private void initComponents() {

		setLayout(null);
		setPreferredSize(new Dimension(112, 130));
		setBackground(Color.WHITE);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		lblImage = new JLabel(" ");
		lblImage.setHorizontalAlignment(SwingConstants.CENTER);
		lblImage.setBorder(new LineBorder(Color.LIGHT_GRAY));
		lblImage.setBounds(6, 6, 100, 100);
		add(lblImage);

		lblName = new JLabel("N/A");
		lblName.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));
		lblName.setHorizontalAlignment(SwingConstants.CENTER);
		lblName.setBounds(10, 112, 96, 14);
		add(lblName);
	}
}
