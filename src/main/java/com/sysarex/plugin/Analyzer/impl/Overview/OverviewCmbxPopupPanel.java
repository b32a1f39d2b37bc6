/*
 * Builds the combo's drop-down as one row of screenshot panels, one per available template, inside
 * a horizontally scrolling pane, and marks the panel of the combo's current selection. A template
 * whose panel cannot be built is logged and left out, so the others still show.
 */
package com.sysarex.plugin.Analyzer.impl.Overview;

import com.jidesoft.combobox.PopupPanel;
import com.sysarex.lib.snippets.OverviewTemplate;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OverviewCmbxPopupPanel extends PopupPanel {

	public static final Logger Log = LoggerFactory.getLogger("OverviewCmbxPopupPanel");

	private ArrayList<OverviewScreenshotPanel> templateList = new ArrayList<OverviewScreenshotPanel>();
	private JPanel panel;
	private OverviewCmbx overviewCmbx;

	public OverviewCmbxPopupPanel(ArrayList<OverviewTemplate> list, OverviewCmbx overviewCmbx) {

		this.overviewCmbx = overviewCmbx;
		
		initComponents(list.size());

		OverviewTemplate selected = (OverviewTemplate) overviewCmbx.getSelectedItem();

		for (OverviewTemplate sc : list) {

			try {

				OverviewScreenshotPanel pnl = new OverviewScreenshotPanel(sc, overviewCmbx);

				if (selected != null && selected.equals(sc)) {
					pnl.setSelected(true);
				}

				templateList.add(pnl);
				panel.add(pnl);				

			} catch (Exception e) {
				Log.error("Exc.", e);
			}
		}
	}

	private void initComponents(int size) {

		int width = 600;
		// Up to five tiles fit in 600 px, but six need 6 × 112 + 7 × 5 = 707 px of FlowLayout
		// width, so 13 more pixels make room for the horizontal scrollbar, giving 158, the scroll
		// pane's fixed height.
		int height = 8 + 105 + 8 + 14 + 8 + 2; // 145

		if (size > 5) {
			height += 13; // add space for scrollbar
		}

		setLayout(null);
		setPreferredSize(new Dimension(width, height));
		setBackground(Color.WHITE);

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		scrollPane.setBounds(0, 0, width, 158);
		add(scrollPane);

		panel = new JPanel();
		panel.setBackground(Color.WHITE);
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));

		scrollPane.setViewportView(panel);
	}

}
