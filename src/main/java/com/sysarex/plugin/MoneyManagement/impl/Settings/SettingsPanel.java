/*
 * Keeps the list of money management methods to simulate in a multiselect property table, and the
 * list starts with an OriginalMM instance. A combo box filled from the MoneyManagementTypes
 * registry picks a type. The add button then asks the registry to create a fresh instance by class
 * name and appends it. The remove button spares every OriginalMM entry, while the Delete key
 * spares only row 0. Another button scans the current result's portfolio orders to estimate the
 * maximum and average stop loss in ticks. applySettings rebuilds the list from settings, and
 * loadSettings hands each entry its table index.
 */
package com.sysarex.plugin.MoneyManagement.impl.Settings;

import com.sysarex.core.gui.components.multiselectPropertyTable.MultiselectPropertyTable;
import com.sysarex.futurelib.backtester.SymbolInfo;
import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.computers.OrderPLComputer;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.snippets.MoneyManagementSim.MoneyManagementType;
import com.sysarex.lib.snippets.MoneyManagementSim.MoneyManagementTypes;
import com.sysarex.lib.snippets.MoneyManagementSim.OriginalMM;
import com.sysarex.lib.utils.FlexibleSettings;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.MoneyManagement.MoneyManagementTabPanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.LineBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingsPanel extends MoneyManagementTabPanel
{
	
	public static final Logger Log = LoggerFactory.getLogger("MMSettingsPanel");
	
	/**
	 * The items list is what gets simulated. Its order gives the index passed to each entry in
	 * loadSettings. Row 0 is the one the Delete key never removes.
	 */
	private MultiselectPropertyTable<MoneyManagementType> simulationsTable = new MultiselectPropertyTable<MoneyManagementType>();

	/**
	 * Read-only outputs of recognizeSL. They show "N/A" until it runs and again whenever no order
	 * yields a positive stop loss.
	 */
	private JTextField txtMaxSL;
	private JTextField txtAvgSL;
	/**
	 * Holds the registry's available types. The add action does not put the selected item in the
	 * table; it creates a new one from its class name.
	 */
	private JComboBox<MoneyManagementType> cmbMMType;
	
	
	public SettingsPanel()
	{
		// initComponents must run first because it creates cmbMMType, which reloadAvailableSim
		// fills. Adding OriginalMM before anything else puts it at row 0, which the Delete key
		// handler relies on.
		initComponents();
		addMMSim(new OriginalMM());
		reloadAvailableSim();
	}
	

	
	public void reloadAvailableSim()
	{
		// Clearing first means a second call after a registry reload replaces the entries instead
		// of duplicating them. Entries already in the table are left as they are.
		cmbMMType.removeAllItems();
		ArrayList<MoneyManagementType> tmp = MoneyManagementTypes.getInstance().getAvailableClasses();		
		
		for(MoneyManagementType nt : tmp) {
			cmbMMType.addItem(nt);
		}
	}

	
	public void addMMSim(MoneyManagementType mm)
	{
		// A null from a failed creation adds nothing. Each accepted entry is appended at the end
		// and the table refreshed at once.
		if(mm==null)
			return;
		simulationsTable.getItems().add(mm);
		simulationsTable.refresh();
	}

	
	private void btnAddNewSimulationAction() 
	{
		try {
			MoneyManagementType selected = (MoneyManagementType)cmbMMType.getSelectedItem();
			// The selection is null when the combo box is empty, so nothing is created.
			if(selected==null)
				return;
			MoneyManagementType mms = (MoneyManagementType)MoneyManagementTypes.getInstance().createNew(selected.getClassName());
			addMMSim(mms);
		}
		catch (Exception e) {
			// Any exception from creating the instance is logged and shown in a dialog, and the
			// table stays unchanged.
			Log.error("Exc.", e);
			SQUtils.showExceptionDialog(e, L.t("Money Management error"));
		}
	}
	
	private void removeSelectedMM()
	{		
		ArrayList<MoneyManagementType> selection = simulationsTable.getSeletectedItems();
		// allMatch is true on an empty stream, so selecting nothing gives the same error as
		// selecting only OriginalMM. Selecting OriginalMM plus one other entry passes this check,
		// and only the other entry is removed.
		if (selection.stream().allMatch(mm -> mm instanceof OriginalMM))
		{
			JOptionPane.showMessageDialog(MainApp.getFrame(), L.t("No MM method selected!"), "Error", JOptionPane.ERROR_MESSAGE);
		} else
		{
			if (JOptionPane.showConfirmDialog(MainApp.getFrame(), L.t("Are you sure you want to remove the selected MM method(s)?"), L.t("User Confirmation"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			{
				for (int i=0; i < selection.size(); i++)
				{
					// do not remove Original MM emulation - it must stay there
					if (!(selection.get(i) instanceof OriginalMM))
					{
						// List.remove(Object) takes out the first element equal to the selected
						// one, not a row position.
						simulationsTable.getItems().remove(selection.get(i));
					}
					
				}
				// One refresh after the loop, rather than one per removed entry.
				simulationsTable.refresh();
			}
		}
	}
	
	
	private void initComponents() 
	{
		setBackground(Color.WHITE);
		JPanel panel = new JPanel();
		JPanel slPanel = new JPanel();
		GroupLayout groupLayout = new GroupLayout(this);
		// The button panel and the SL panel sit side by side above the table. The table takes any
		// extra height because its maximum is Short.MAX_VALUE.
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addComponent(simulationsTable, GroupLayout.PREFERRED_SIZE, 791, GroupLayout.PREFERRED_SIZE)
						.addGroup(groupLayout.createSequentialGroup()
							.addComponent(panel, GroupLayout.PREFERRED_SIZE, 519, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(slPanel, GroupLayout.PREFERRED_SIZE, 265, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap(104, Short.MAX_VALUE))
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING, false)
						.addComponent(slPanel, 0, 0, Short.MAX_VALUE)
						.addComponent(panel, GroupLayout.PREFERRED_SIZE, 73, Short.MAX_VALUE))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(simulationsTable, GroupLayout.DEFAULT_SIZE, 332, Short.MAX_VALUE)
					.addContainerGap())
		);
		
		JLabel label = new JLabel(L.t("Maximum SL (in ticks/pips)"));
		label.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		
		txtMaxSL = new JTextField();
		// Placeholder shown until recognizeSL finds at least one usable order.
		txtMaxSL.setText("N/A");
		txtMaxSL.setEditable(false);
		txtMaxSL.setColumns(10);
		txtMaxSL.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		
		JLabel lblAvgSL = new JLabel(L.t("Average SL (in ticks/pips)"));
		lblAvgSL.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		
		txtAvgSL = new JTextField();
		txtAvgSL.setText("N/A");
		txtAvgSL.setEditable(false);
		txtAvgSL.setColumns(10);
		txtAvgSL.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		GroupLayout gl_slPanel = new GroupLayout(slPanel);
		gl_slPanel.setHorizontalGroup(
			gl_slPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_slPanel.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_slPanel.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_slPanel.createSequentialGroup()
							.addComponent(label, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED, 27, Short.MAX_VALUE)
							.addComponent(txtMaxSL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_slPanel.createSequentialGroup()
							.addComponent(lblAvgSL, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED, 27, Short.MAX_VALUE)
							.addComponent(txtAvgSL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap())
		);
		gl_slPanel.setVerticalGroup(
			gl_slPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_slPanel.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_slPanel.createParallelGroup(Alignment.BASELINE)
						.addComponent(label)
						.addComponent(txtMaxSL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(gl_slPanel.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblAvgSL)
						.addComponent(txtAvgSL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addContainerGap(23, Short.MAX_VALUE))
		);
		slPanel.setLayout(gl_slPanel);
		
		JButton btnAddNewSimulation = new JButton(L.t("Add new MM method"));
		btnAddNewSimulation.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		btnAddNewSimulation.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				btnAddNewSimulationAction();
			}
		});
		
		cmbMMType = new JComboBox<MoneyManagementType>();
		cmbMMType.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		
		JButton btnRecognizeSl = new JButton(L.t("Recognize SL from orders"));
		btnRecognizeSl.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		btnRecognizeSl.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				recognizeSL();
			}
		});
		
		JButton btnRemoveSelectedMm = new JButton("Remove MM methods");
		btnRemoveSelectedMm.setFont(new Font("Dialog", Font.PLAIN, 11));
		GroupLayout gl_panel = new GroupLayout(panel);
		gl_panel.setHorizontalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_panel.createParallelGroup(Alignment.LEADING, false)
						.addGroup(gl_panel.createSequentialGroup()
							.addComponent(btnAddNewSimulation)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(btnRemoveSelectedMm))
						.addComponent(cmbMMType, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.addGap(30)
					.addComponent(btnRecognizeSl)
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		gl_panel.setVerticalGroup(
			gl_panel.createParallelGroup(Alignment.TRAILING)
				.addGroup(gl_panel.createSequentialGroup()
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(cmbMMType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(gl_panel.createParallelGroup(Alignment.BASELINE)
						.addComponent(btnAddNewSimulation)
						.addComponent(btnRemoveSelectedMm))
					.addGap(23))
				.addGroup(gl_panel.createSequentialGroup()
					.addContainerGap()
						.addComponent(btnRecognizeSl)
					.addContainerGap(52, Short.MAX_VALUE))
		);
		btnRemoveSelectedMm.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				removeSelectedMM();
			}
		});
		panel.setLayout(gl_panel);
		simulationsTable.setBorder(new LineBorder(Color.LIGHT_GRAY));
		setLayout(groupLayout);
		
		// Delete key removes the selected simulation (the first row is kept)
		JTable jt = simulationsTable.getTable();		
		jt.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                if (evt.getKeyCode()==KeyEvent.VK_DELETE) {
                	// getSelectedRow returns -1 with nothing selected, or else the lowest selected
                	// index. So with several rows selected only that one is offered for deletion,
                	// unlike the remove button, which handles the whole selection.
                	int row = jt.getSelectedRow();
                    if (row==-1 || row==0)
                    	return;
                    
                    MoneyManagementType mms = simulationsTable.getItems().get(row);
                    int select = JOptionPane.showConfirmDialog(MainApp.getFrame(), String.format(L.t("Do you really want to delete %s from MM simulations?"), mms.getReplacedFormatedName()), L.t("User Confirmation"),JOptionPane.YES_NO_OPTION);
                    if (select == JOptionPane.YES_OPTION) {
                    	// Removes by position: the view row index is used directly as the index
                    	// into the items list.
                    	simulationsTable.getItems().remove(row);
                    	simulationsTable.refresh();
                    }
                    
                }
            }
        });
		
	}

	protected void recognizeSL() 
	{
		// strategyResult is inherited from MoneyManagementTabPanel and set through setResult.
		// Without it an error dialog shows and both fields keep their text.
		if (strategyResult==null)
		{
			JOptionPane.showMessageDialog(MainApp.getFrame(), L.t("No Result selected!"), L.t("Error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		SymbolsTable symbolsTable = strategyResult.getSymbolsTable();
		SQOrderList orders = strategyResult.getOrdersForResultKey("Portfolio");
		
		// max starts at -1, but only values above zero reach the comparison, so after one counted
		// order it holds the largest stop.
		double max = -1;
		double sum = 0;
		int count = 0;
		
		double avg = 0;
		for(int i=0; i<orders.size(); i++) {
			SQOrder order = orders.get(i);
			SymbolInfo symI = symbolsTable.getSymbolInfoFor(order.Symbol);
			
			double sl = 0;
			
			// With an explicit stop, the distance from the open price is divided by the tick size.
			// For example, open 1.2000, stop 1.1950 and tick 0.0001 give 50. A losing order
			// without a stop uses its loss in ticks instead, so a 30-tick loss gives 30. Orders
			// without a stop that did not lose are skipped.
			if (order.StopLoss!=0) {
				sl = Math.abs(order.OpenPrice - order.StopLoss) / symI.tickSize;
			} else {
				if (order.PL < 0) {					
					sl = Math.abs(OrderPLComputer.computeOrderPLInTicks(order, symI.tickSize));
				} else continue;
			}
			
			sl = SQUtils.round2(sl);
			// After rounding with SQUtils.round2, values at or below zero, such as a stop placed
			// exactly at the open price, are not counted.
			if (sl<=0) continue;
			
			if (sl>max) max = sl;
			sum += sl;
			count++;
		}
		
		// No counted order, including an empty order list, resets both fields to "N/A" and avoids
		// dividing by zero.
		if (count==0) {
			txtAvgSL.setText("N/A");
			txtMaxSL.setText("N/A");
			return;
		}
		
		// In the example above, sum 80 over count 2 gives an average of 40 with a maximum of 50.
		avg = sum/count;
		
		Log.debug("SL recognized to : avg: " + avg + ", max: " + max);
		txtAvgSL.setText(SQUtils.toDoubleString(avg, 1));
		txtMaxSL.setText(SQUtils.toDoubleString(max, 1));
		
	}



	@Override
	public void print() {
	}

	
	@Override
	public void loadSettings(FlexibleSettings settings)
	{
		// Each entry receives its current table position, with OriginalMM first. Three rows get
		// indices 0, 1 and 2, so reordering rows changes which index an entry sees.
		ArrayList<MoneyManagementType> models = this.simulationsTable.getItems();
		for(int i=0; i<models.size(); i++) {
			MoneyManagementType mmsi = models.get(i);
			mmsi.loadSettings(i, settings);
		}
	}
	
	@Override
	public void applySettings(FlexibleSettings settings)
	{
		// Clearing and re-adding OriginalMM before the parsed entries restores it at row 0. The
		// parsed entries follow in the order the registry returns them. Each goes through
		// addMMSim, so nulls are skipped and the table refreshes per entry.
		simulationsTable.getItems().clear();	
		addMMSim(new OriginalMM());
		
		ArrayList<MoneyManagementType> mm = MoneyManagementTypes.getInstance().parseSimulations(settings);
		
		for(int i=0; i<mm.size();i++) {			
			this.addMMSim(mm.get(i));
		}
	}
	
}
