/*
 * Shows one correlation result as a table of per-period values for the two symbols, with an HTML
 * title and a button that writes the table to a CSV file. The constructor builds the widgets,
 * attaches the table model to the new table, then fills the rows from the result. Both the column
 * set and the cell formatting switch on the result's data type. A null result leaves the table
 * empty and the title at N/A.
 */
package com.sysarex.plugin.Analyzer.impl.PortfolioCorrelation.correlation;

import com.sysarex.core.gui.panels.ColumnDefinition;
import com.sysarex.core.gui.panels.ExtendedTableModel;
import com.sysarex.core.gui.tables.DynamicTableToCsv;
import com.sysarex.core.gui.windows.common.JCommonPanel;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.files.CsvFileChooser;
import com.sysarex.lib.language.L;
import com.sysarex.lib.utils.SQUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableCellRenderer;

public class CorrelationDataPanel extends JCommonPanel {

	private TableModel tableModel;
	private JTable table;

	private JLabel lblTitle;

	private CorrelationResult result = null;
	DecimalFormat decimalFormat = new DecimalFormat("#.##");

	public CorrelationDataPanel(CorrelationResult result) {

		this.result = result;

		// Must run before registerTable, because the table is only created inside initComponents.
		initComponents();

		tableModel = new TableModel();
		tableModel.registerTable(table);

		print();
	}

	private void print() {

		// Clearing first and setting N/A means a null result shows an empty table rather than
		// stale rows.
		tableModel.reset();
		lblTitle.setText("N/A");
		
		if (result == null)
			return;

		printTitle();
		
		int i = 1;
		Vector vector;
		for (CorrelationData data : result.correlationDataList) {
			vector = new Vector();
			// Row numbers start at 1 and are stored as text to match the String class of the #
			// column.
			vector.add(i + "");
			vector.add(data.period);
			vector.add(data.value1);
			vector.add(data.value2);

			tableModel.addRow(vector);
			i++;
		}
	}

	private void printTitle() {
		
		// The title goes through the translator as HTML, so the br tag splits it over two lines.
		// The of and by values are the type name and period text the task passed to the result.
		lblTitle.setText(String.format(L.tHtml("Correlation based on <b>%s</b> by <b>%s</b> <br/>between %s and %s"), 
				result.of, result.by, result.symbol1, result.symbol2));
		
	}

	private class TableModel extends ExtendedTableModel {
		protected void initColumns() {

			TableRenderer renderer = new TableRenderer();

			columnsDef.add(new ColumnDefinition("#", 70, defaultRendererAlignLeft, String.class));
			columnsDef.add(new ColumnDefinition("Period", 150, defaultRendererAlignLeft, String.class));

			// data type 5 = profit/loss, 10 = number of trades
			if (result.dataType == 5) {
				columnsDef.add(new ColumnDefinition("Profit/Loss 1", 130, renderer, Double.class));
				columnsDef.add(new ColumnDefinition("Profit/Loss 2", 150, renderer, Double.class));
			}
			else if (result.dataType == 10) {
				columnsDef.add(new ColumnDefinition("# of trades 1", 130, renderer, Double.class));
				columnsDef.add(new ColumnDefinition("# of trades 2", 130, renderer, Double.class));
			}
		}
	}

	/**
	 * Right-aligns numeric cells and formats them by data type: money text for profit/loss, and a
	 * whole number for trade counts, so 3.0 is shown as 3. Negative values turn red, positive ones
	 * green and zero black.
	 */
	private class TableRenderer extends DefaultTableCellRenderer {

		protected int alignment = JLabel.RIGHT;

		public TableRenderer() {

			setHorizontalAlignment(alignment);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {

			JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			// Only Double cells are reformatted and coloured; anything else keeps the default
			// rendering.
			if (value != null && value instanceof Double) {

				Double d = (Double) value;

				if (result.dataType == 5) {
					label.setText(SQUtils.d2WithPlType(d, "$"));
				}
				else if (result.dataType == 10) {
					label.setText(d.intValue() + "");
				}

				if (d < 0) {
					label.setForeground(Color.RED);
				}
				else if (d > 0) {
					label.setForeground(Color.GREEN);
				}
				else {
					label.setForeground(Color.BLACK);
				}
			}
			return label;
		}
	}

	private void btnExportToCsvAction() {

		if (result == null)
			return;
		
		// With symbols A and B, the suggested file is correlation_A_B.csv in the application data
		// folder.
		String defaultFileName = "correlation_" + result.symbol1 + "_" + result.symbol2 + ".csv";
		
		String selectedFile = CsvFileChooser.chooseFilePath(new File(MainApp.getDataPath() + defaultFileName));
		DynamicTableToCsv.export(table, selectedFile);
	}

	private void initComponents() {

		setBackground(Color.WHITE);

		JScrollPane scrollPane = new JScrollPane();

		lblTitle = new JLabel("N/A");
		lblTitle.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		lblTitle.setVerticalAlignment(JLabel.TOP);

		JButton btnExportToCsv = new JButton(L.t("Export to CSV"));
		btnExportToCsv.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				btnExportToCsvAction();
			}
		});

		// The title and the export button share the top row, with the title stretching. The scroll
		// pane fills the rest and grows with the panel, while the title height is held at 33.
		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup().addContainerGap()
						.addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(scrollPane, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 543, Short.MAX_VALUE)
								.addGroup(groupLayout.createSequentialGroup().addComponent(lblTitle, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnExportToCsv)))
						.addContainerGap()));
		groupLayout.setVerticalGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(groupLayout.createSequentialGroup().addGap(4)
				.addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(lblTitle, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE).addComponent(btnExportToCsv))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 236, Short.MAX_VALUE).addContainerGap()));

		table = new JTable();
		scrollPane.setViewportView(table);
		setLayout(groupLayout);
	}

	public void okPressed() {
	}

}
