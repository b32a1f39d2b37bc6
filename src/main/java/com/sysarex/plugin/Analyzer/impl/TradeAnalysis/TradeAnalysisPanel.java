/*
 * Shows one trade analysis chart chosen from a combo box of registered TradeAnalysisPane classes,
 * with an icon that opens a copy of the cell in a dialog. draw remembers the last result and
 * parameters, so a later combo box change redraws the new pane from the same data through
 * actionPerformed. Each draw swaps the component in the CENTER slot of the border layout for the
 * one the pane returns. The combo box stays empty until reloadAvailableTypes fills it.
 */
package com.sysarex.plugin.Analyzer.impl.TradeAnalysis;

import com.jidesoft.combobox.ListExComboBox;
import com.sysarex.core.gui.windows.common.JCommonDialog;
import com.sysarex.core.gui.windows.common.JCommonPanel;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQData;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.TradeAnalysisPane;
import com.sysarex.lib.snippets.TradeAnalysisPanes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

public class TradeAnalysisPanel extends JCommonPanel implements ActionListener {

	private ListExComboBox cmbx;
	private SQResultsGroup strategyResult;
	private SQData data;
	private JLabel btnMaximize;
	
	public TradeAnalysisPanel() {
		initComponents();
	}

	public TradeAnalysisPane getSelectedPane() {
		return (TradeAnalysisPane) cmbx.getSelectedItem();
	}
	
	public void reloadAvailableTypes() {
		// do not respond to selection changes
		cmbx.removeActionListener(this);
		// With the listener detached, clearing and refilling the box changes its selection without
		// triggering a draw per item; it is attached again after the loop.
		cmbx.removeAllItems();
		
		for (TradeAnalysisPane pane : (ArrayList<TradeAnalysisPane>) (ArrayList) TradeAnalysisPanes.getInstance().getAvailableClasses()) {
			// do not allow PLbyYear pane, we have it above
			if (pane.getClass().getSimpleName().equals("PLbyYearChart")) continue;
			
			cmbx.addItem(pane);
		}	
		
		cmbx.addActionListener(this);
	}
	
	public void setBtnMaximizeVisibility(boolean value) {
		btnMaximize.setVisible(value);
	}
	
	public void setSelectedPane(TradeAnalysisPane pane) {
		if (pane == null) return;
				
		cmbx.setSelectedItem(pane);
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		// Uses the data stored by the last draw call, which is null until draw has run with real
		// data.
		draw(strategyResult, data);
	}
	
	public void draw(SQResultsGroup strategyResult, SQData pars) {
		this.strategyResult = strategyResult;
		this.data = pars;
		
		TradeAnalysisPane selectedPane = (TradeAnalysisPane) cmbx.getSelectedItem();
		if (selectedPane == null) return;
				
		JComponent component = selectedPane.draw(strategyResult, pars);

		invalidate();
        // CENTER always holds a component here: the empty placeholder from initComponents on the
        // first call, the previous pane's component afterwards.
        remove(((BorderLayout) getLayout()).getLayoutComponent(BorderLayout.CENTER));
        add(component, BorderLayout.CENTER);
        revalidate();
	}
	
	public void reset() {
		strategyResult = null;
		data = null;
		// Clears the stored data first so a later combo box change also redraws with nulls.
		draw(strategyResult, data);
	}
	
	private void openInNewWindow() {
		TradeAnalysisPanel canvas = new TradeAnalysisPanel();
		// The copy's combo box is filled before draw so it has a pane to draw; selecting this
		// cell's pane last switches the copy to it through its action listener, using the data
		// just stored.
		canvas.reloadAvailableTypes();		
		canvas.draw(strategyResult, data);
		canvas.setBtnMaximizeVisibility(false);		
		canvas.setMinimumSize(new Dimension(400,300));
		canvas.setSelectedPane((TradeAnalysisPane) cmbx.getSelectedItem());
		
		JCommonDialog dialog = new JCommonDialog(canvas, MainApp.getFrame(), true, L.t("Trade Analysis Window"), 700, 500, true); 
		dialog.setLocationRelativeTo(MainApp.getFrame());
		dialog.setVisible(true);
	}
	
	private void initComponents() {
		
		setLayout(new BorderLayout(0, 0));
		
		setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		
		JPanel headerPanel = new JPanel();
		add(headerPanel, BorderLayout.NORTH);
		
		JPanel panel = new JPanel();
		add(panel, BorderLayout.CENTER);
		
		cmbx = new ListExComboBox();
		// reloadAvailableTypes removes and re-adds this same listener, so each refill leaves the
		// single registration in place.
		cmbx.addActionListener(this);
		
		btnMaximize = new JLabel("");
		btnMaximize.setIcon(new ImageIcon(TradeAnalysisPanel.class
				.getResource("/com/sysarex/plugin/Analyzer/impl/TradeAnalysis/max_icon.jpg")));
		btnMaximize.setBorder(new LineBorder(Color.LIGHT_GRAY));
		btnMaximize.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnMaximize.setToolTipText(L.t("Open in new Window"));
		btnMaximize.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				openInNewWindow();
			}
		});
		GroupLayout gl_headerPanel = new GroupLayout(headerPanel);
		// The combo box keeps a fixed 250-pixel width 20 pixels from the left edge, and the
		// stretchable gap pushes the maximize icon to the right edge.
		gl_headerPanel.setHorizontalGroup(
			gl_headerPanel.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(gl_headerPanel.createSequentialGroup()
					.addGap(20)
					.addComponent(cmbx, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 79, Short.MAX_VALUE)
					.addComponent(btnMaximize)
					.addContainerGap())
		);
		gl_headerPanel.setVerticalGroup(
			gl_headerPanel.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(gl_headerPanel.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_headerPanel.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(cmbx, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnMaximize))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		headerPanel.setLayout(gl_headerPanel);
		
	}

	public void okPressed() {
	}

}
