/*
 * Shows a two-table editor for the column list of a SimpleTableView: the left table offers every
 * MonteCarloValues class not yet in the view, and the right table lists the view's columns in
 * order. print fills both models from view.columns once the components exist, and the arrow
 * buttons move selected rows between the models and refresh both tables. Nothing is written while
 * editing. cancelPressed copies the right table's class names back into view.columns, saves the
 * file and reloads it, and a failed save stops the cancel from going on.
 */
package com.sysarex.core.gui.tables.simpleViewTable;

import com.sysarex.core.gui.tables.TableRowTransferHandler;
import com.sysarex.core.gui.tables.databank.manageViews.ColumnTableCellEditor;
import com.sysarex.core.gui.windows.common.JCommonPanel;
import com.sysarex.core.gui.windows.common.JTBorderFactory;
import com.sysarex.lib.language.L;
import com.sysarex.lib.snippets.MonteCarloSim.MCValueComputer;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloValues;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleViewPanel extends JCommonPanel {
	public static final Logger Log = LoggerFactory.getLogger("SimpleViewPanel");
	
	private JButton btnRight;
	private JButton btnLeft;
	private JTable tableLeft;
	private JTable tableRight;
	
	private SimpleViewColumnsModel leftTableModel = new SimpleViewColumnsModel();	// available classes
	private SimpleViewColumnsModel rightTableModel = new SimpleViewColumnsModel();	// columns in the view
	
	/**
	 * The caller shares this view with the panel: print reads its columns list and saveToFile
	 * replaces it, so the list matches the panel only after a save.
	 */
	private SimpleTableView view;

	public SimpleViewPanel(SimpleTableView view) throws Exception {
		this.view = view;
		
		// The tables are bound to the two models here, before print fills them.
		initComponents();
		
		print();
	}
	
	

	/**
	 * A name that findClassByName cannot resolve throws, is logged and is left out of the right
	 * table, so the next save does not write it.
	 */
	private void print() {
		for(String column : view.columns) {
			try {
				MCValueComputer mcValue = MonteCarloValues.getInstance().findClassByName(column);
				
				// The right row keeps the resolved object's simple class name, and saveToFile
				// writes that name back.
				SimpleTableColumn c = new SimpleTableColumn(mcValue.getClass().getSimpleName(), mcValue.getColumnName());
				rightTableModel.add(c);
			}
			catch(Exception e) {
				Log.error("Exc", e);
			}
		}
		
		for(MCValueComputer column : MonteCarloValues.getInstance().getAvailableClasses()) {
			// Matching is by simple class name, so a class already listed on the right is not
			// offered again on the left.
			if(view.columns.contains(column.getClass().getSimpleName())) continue;
			
			SimpleTableColumn c = new SimpleTableColumn(column.getClass().getSimpleName(), column.getColumnName());
			leftTableModel.add(c);
		}
	}

	private void btnRightAction() {
		ArrayList<SimpleTableColumn> columns = new ArrayList<SimpleTableColumn>();
		
		// Selected rows are collected as objects first, because removing them one at a time would
		// shift the row indices of the rest.
		for(int row : tableLeft.getSelectedRows()) {
			columns.add(leftTableModel.getColumnAt(row));
		}
		
		// which is selected in the second table ?
		int targetRow = tableRight.getSelectedRow();
		
		for(SimpleTableColumn column : columns) {
			leftTableModel.columns.remove(column);
			
			// With no selection on the right, moved columns are appended. Otherwise they are
			// inserted in order after the selected row, so selecting A,B with target row 2 gives A at
			// 3 and B at 4.
			if(targetRow == -1) {
				rightTableModel.add(column);
			}
			else {
				rightTableModel.add(++targetRow, column);
			}
		}
		
		// Both models signal a full change so that each table redraws after rows have moved.
		leftTableModel.fireTableDataChanged();
		rightTableModel.fireTableDataChanged();
	}
	
	private void btnLeftAction() {
		ArrayList<SimpleTableColumn> columns = new ArrayList<SimpleTableColumn>();
		
		for(int row : tableRight.getSelectedRows()) {
			columns.add(rightTableModel.getColumnAt(row));
		}
		
		for(SimpleTableColumn column : columns) {
			rightTableModel.columns.remove(column);
			// Columns moved back are appended to the end of the left list and do not return to
			// their earlier place.
			leftTableModel.add(column);
		}
		
		leftTableModel.fireTableDataChanged();
		rightTableModel.fireTableDataChanged();
	}



	/**
	 * OK does nothing here; saving happens only in cancelPressed.
	 */
	@Override
	public void okPressed() {
	}

	/**
	 * Returns false after showing an error dialog when the write fails, and true otherwise.
	 */
	private boolean saveToFile(SimpleTableView v) {
		try {
			// The list is cleared and refilled before writing, so it already holds the right
			// table's order even if the write then fails.
			v.columns.clear();
			
			for(SimpleTableColumn column : rightTableModel.columns) {
				v.columns.add(column.className);
			}
			
			view.saveToFile(v);
			// Reloading rereads the written file, so view.columns ends up holding exactly what
			// load parses back.
			view.load();
		}
		catch(Exception e) {
			JOptionPane.showMessageDialog(this, 
					L.t("An error occured while saving a view file.") + "\n"
					+ L.t("Please see the log file for more details."), 
							L.t("Save Error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
	
	
	@Override
	public void cancelPressed() {
		// On a failed save this returns before super.cancelPressed runs, so the superclass cancel
		// handling is skipped and the edits stay in the tables.
		if(!saveToFile(view)) return;
		
		super.cancelPressed();
	}
	
	
	private void initComponents() {
		// The panel reports a minimum of 700 by 500; the GroupLayout gaps and sizes below are
		// pixel values.
		setMinimumSize(new Dimension(700, 500));
		
		setBackground(Color.WHITE);
		
		JPanel columnsFramePanel = new JPanel();
		columnsFramePanel.setBorder(new CompoundBorder(new LineBorder(Color.GRAY), new EmptyBorder(0, 6, 0, 6)));
		JPanel columnsWrapperPanel = new JPanel();
		GroupLayout gl_columnsFramePanel = new GroupLayout(columnsFramePanel);
		gl_columnsFramePanel.setHorizontalGroup(
			gl_columnsFramePanel.createParallelGroup(Alignment.LEADING)
				.addComponent(columnsWrapperPanel, GroupLayout.DEFAULT_SIZE, 436, Short.MAX_VALUE)
		);
		gl_columnsFramePanel.setVerticalGroup(
			gl_columnsFramePanel.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, gl_columnsFramePanel.createSequentialGroup()
					.addGap(6)
					.addComponent(columnsWrapperPanel, GroupLayout.DEFAULT_SIZE, 282, Short.MAX_VALUE)
					.addGap(6))
		);
		columnsWrapperPanel.setLayout(new BorderLayout(6, 6));
		
		JPanel columnsPanel = new JPanel();
		columnsWrapperPanel.add(columnsPanel, BorderLayout.CENTER);
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBorder(JTBorderFactory.createTitleBorder(L.t("All available columns")));
		
		tableLeft = new JTable();
		tableLeft.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		
		tableLeft.setModel(leftTableModel);
		scrollPane.setViewportView(tableLeft);
		
		btnRight = new JButton(">");
		btnRight.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		btnRight.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnRightAction();
			}
		});
		
		
		btnLeft = new JButton("<");
		btnLeft.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		btnLeft.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnLeftAction();
			}
		});
		
		JScrollPane scrollPaneRight = new JScrollPane();
		
		
		scrollPaneRight.setBorder(JTBorderFactory.createTitleBorder(L.t("Columns in view")));
		
		tableRight = new JTable();
		tableRight.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		tableRight.setModel(rightTableModel);		
		// Only the first column of the right table gets the ColumnTableCellEditor.
		tableRight.getColumnModel().getColumn(0).setCellEditor(new ColumnTableCellEditor());		
		setLayout(new BorderLayout(0, 0));
		// The transfer handler is built around the right table itself, and the left table gets
		// none.
		tableRight.setTransferHandler(new TableRowTransferHandler(tableRight));
		scrollPaneRight.setViewportView(tableRight);
		GroupLayout gl_columnsPanel = new GroupLayout(columnsPanel);
		// The left list, the two buttons with a fixed width of 88, a 10-pixel gap and the right
		// list sit in one row; both lists grow with the panel while the buttons keep their width.
		gl_columnsPanel.setHorizontalGroup(
			gl_columnsPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_columnsPanel.createSequentialGroup()
					.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 315, Short.MAX_VALUE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(gl_columnsPanel.createParallelGroup(Alignment.LEADING)
						.addComponent(btnRight, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
						.addComponent(btnLeft, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE))
					.addGap(10)
					.addComponent(scrollPaneRight, GroupLayout.DEFAULT_SIZE, 316, Short.MAX_VALUE))
		);
		// The buttons start 34 pixels down and are stacked, while both lists fill the height below
		// a 1-pixel top gap.
		gl_columnsPanel.setVerticalGroup(
			gl_columnsPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_columnsPanel.createSequentialGroup()
					.addGap(34)
					.addComponent(btnRight)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(btnLeft)
					.addContainerGap())
				.addGroup(gl_columnsPanel.createSequentialGroup()
					.addGap(1)
					.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 170, Short.MAX_VALUE))
				.addGroup(gl_columnsPanel.createSequentialGroup()
					.addGap(1)
					.addComponent(scrollPaneRight, GroupLayout.DEFAULT_SIZE, 170, Short.MAX_VALUE))
		);
		columnsPanel.setLayout(gl_columnsPanel);
		columnsFramePanel.setLayout(gl_columnsFramePanel);
		
		// With BorderLayout and no constraint, the frame panel goes to the centre and takes all
		// the space.
		add(columnsFramePanel);
	}


}
