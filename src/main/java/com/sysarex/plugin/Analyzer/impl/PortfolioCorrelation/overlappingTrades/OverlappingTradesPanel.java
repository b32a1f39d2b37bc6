/*
 * Lists the overlapping trade pairs of one result in a table, showing each trade's start and end
 * time and the length of the overlap. A title names the two symbols, and a button exports the
 * table to CSV. The constructor lays out the widgets, attaches the model to the new table, then
 * fills the rows. A null result leaves an empty table titled N/A.
 */
package com.sysarex.plugin.Analyzer.impl.PortfolioCorrelation.overlappingTrades;

import com.sysarex.core.gui.panels.ColumnDefinition;
import com.sysarex.core.gui.panels.ExtendedTableModel;
import com.sysarex.core.gui.tables.TableToCsv;
import com.sysarex.core.gui.windows.common.JCommonPanel;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.files.CsvFileChooser;
import com.sysarex.lib.language.L;
import com.sysarex.lib.time.SQTime;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;

public class OverlappingTradesPanel extends JCommonPanel {

	/**
	 * Created with the panel, but only attached to a table once initComponents has built one.
	 */
	private TableModel tableModel = new TableModel();
	private JTable table;

	private JLabel lblTitle;
	
	private OverlappingResult result = null;

	public OverlappingTradesPanel(OverlappingResult result) {

		this.result = result;

		initComponents();

		// The table exists only after initComponents, so this call must follow it.
		tableModel.registerTable(table);

		print();
	}

	private void print() {

		// Resetting first means a null result shows an empty table instead of old rows.
		tableModel.reset();
		lblTitle.setText("N/A");
		
		if (result == null)
			return;

		printTitle();
		
		int i = 1;
		Vector vector;
		for (OverlappingTrade data : result.overlappingTradeList) {
			vector = new Vector();
			// Rows are numbered from 1 as text, and the four times are turned into strings with
			// SQTime so every column holds String values as declared.
			vector.add(i + "");
			vector.add(SQTime.toString(data.from1));
			vector.add(SQTime.toString(data.to1));
			vector.add(SQTime.toString(data.from2));
			vector.add(SQTime.toString(data.to2));
			vector.add(data.overlappedTime + "");

			tableModel.addRow(vector);
			i++;
		}
	}

	private void printTitle() {
		
		lblTitle.setText(String.format(L.tHtml("Number of overlapping trades <br/>between %s and %s"), 
				result.symbol1, result.symbol2));
		
	}

	private class TableModel extends ExtendedTableModel {

		protected void initColumns() {
	
			// Six columns in the order that print adds the values; only the overlap column is
			// right-aligned.
			columnsDef.add(new ColumnDefinition("#", 40, defaultRendererAlignLeft, String.class));
			columnsDef.add(new ColumnDefinition("Start Date 1", 130, defaultRendererAlignLeft, String.class));
			columnsDef.add(new ColumnDefinition("End Date 1", 130, defaultRendererAlignLeft, String.class));
			columnsDef.add(new ColumnDefinition("Start Date 2", 130, defaultRendererAlignLeft, String.class));
			columnsDef.add(new ColumnDefinition("End Date 2", 130, defaultRendererAlignLeft, String.class));
			columnsDef.add(new ColumnDefinition("Overlapped time", 135, defaultRendererAlignRight, String.class));
		}
	}
	
	private void btnExportToCsvAction() {

		if (result == null)
			return;
		
		// With symbols A and B, the suggested file is overlappingTrades_A_B.csv in the application
		// data folder.
		String defaultFileName = "overlappingTrades_" + result.symbol1 + "_" + result.symbol2 + ".csv";
		
		String selectedFile = CsvFileChooser.chooseFilePath(new File(MainApp.getDataPath() + defaultFileName));
		TableToCsv.export(table, selectedFile);
	}

	private void initComponents() {

		setBackground(Color.WHITE);

		JScrollPane scrollPane = new JScrollPane();

		lblTitle = new JLabel("N/A");
		lblTitle.setVerticalAlignment(JLabel.TOP);

		JButton btnExportToCsv = new JButton(L.t("Export to CSV"));
		btnExportToCsv.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				btnExportToCsvAction();
			}
		});

		// The title and the export button share the top row, baseline-aligned with an 18 gap
		// between them. The scroll pane below grows with the panel, and the title is held at 33
		// high.
		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(groupLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addGroup(groupLayout.createSequentialGroup()
						.addComponent(lblTitle, GroupLayout.DEFAULT_SIZE, 415, Short.MAX_VALUE)
						.addGap(18)
						.addComponent(btnExportToCsv))
					.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 532, Short.MAX_VALUE))
				.addContainerGap())
		);
		groupLayout.setVerticalGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
			.addGroup(groupLayout.createSequentialGroup()
				.addGap(4)
				.addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(lblTitle, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE)
					.addComponent(btnExportToCsv))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
				.addContainerGap())
		);

		table = new JTable();
		scrollPane.setViewportView(table);
		setLayout(groupLayout);
	}

	public void okPressed() {
	}

}
