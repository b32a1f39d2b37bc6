/*
 * Builds a Swing panel with absolute positioning: a configuration box with inputs for starting
 * capital and stop loss, plus two buttons, and beneath it a table for choosing the money
 * management type. The buttons call private handlers. The simulation handler refuses to go on
 * unless the inherited strategyResult is set, and then reads the type chosen in the table. The
 * table and the input fields exist only after initComponents has run, so the constructor calls it
 * first.
 */
package com.sysarex.plugin.Main.impl.MoneyManagementSim.old;

import com.sysarex.core.gui.components.singleselectPropertyTable.SingleselectPropertyTable;
import com.sysarex.core.gui.panels.TaskPanelEAA;
import com.sysarex.core.gui.windows.common.JTBorderFactory;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.lib.snippets.MoneyManagementSim.MoneyManagementType;
import com.sysarex.lib.snippets.MoneyManagementSim.MoneyManagementTypes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MoneyManagementSimPanelOld extends TaskPanelEAA {

	public static final Logger Log = LoggerFactory.getLogger("MoneyManagementSimPanel");

	private JSpinner spinCapitalSize;
	private JSpinner spinSLInPips;
	private JTextField tfSLInMoney;
	
	private SingleselectPropertyTable<MoneyManagementType> mmTypeTable = null;
	
	public MoneyManagementSimPanelOld(String title) {
		super(title);

		initComponents();
		
		// The default is set after initComponents because tfSLInMoney is only created there;
		// calling setText earlier would hit a null field.
		tfSLInMoney.setText("250");
	}

	public void load() {

	}

	public void initForNewResult() {

	}

	public void loadSettings() {

	}

	public void applySettings() {

	}

	public void reloadCustomClasses() {

	}
	



	private void runSimulation() {
		
		// With no result selected it shows an error dialog over the main frame and returns before
		// the type table is read.
		if(this.strategyResult==null) {
			JOptionPane.showMessageDialog(MainApp.getFrame(), L.t("No Result selected!"), L.t("Error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		MoneyManagementType selectedMMType = mmTypeTable.getSeletectedItem();
	}

	private void recognizeSL() {
		
		
		
	}


	private void initComponents() {
		{

			JPanel content = new JPanel();
			content.setBackground(Color.WHITE);
			add(content, BorderLayout.CENTER);
			// A null layout means every child placed below needs explicit bounds, or it has zero
			// size and does not show.
			content.setLayout(null);
			
			JPanel pnlConfiguration = new JPanel();
			pnlConfiguration.setBounds(10, 11, 845, 120);
			pnlConfiguration.setBorder(JTBorderFactory.createTitleBorder(L.t("Money Management configuration")));
			content.add(pnlConfiguration);
			pnlConfiguration.setLayout(null);
			
			JLabel lbCapitalSize = new JLabel("Initial capital size");
			lbCapitalSize.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
			lbCapitalSize.setBounds(10, 28, 92, 14);
			pnlConfiguration.add(lbCapitalSize);
			
			spinCapitalSize = new JSpinner();
			spinCapitalSize.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
			spinCapitalSize.setBounds(112, 25, 118, 20);
			pnlConfiguration.add(spinCapitalSize);
			
			
			// The label and spinner rows sit at y 28 and 56 inside the titled box; the button row
			// at y 81 keeps them inside the box's height of 120.
			JLabel lbSLTicks = new JLabel("Stop Loss per trade - in pips/ticks ");
			lbSLTicks.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
			lbSLTicks.setBounds(10, 56, 173, 14);
			pnlConfiguration.add(lbSLTicks);
			
			spinSLInPips = new JSpinner();
			spinSLInPips.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
			spinSLInPips.setBounds(173, 53, 57, 20);
			pnlConfiguration.add(spinSLInPips);
			
			JLabel lbSLMoney = new JLabel(", in money $");
			lbSLMoney.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
			lbSLMoney.setBounds(235, 56, 74, 14);
			pnlConfiguration.add(lbSLMoney);
			
			tfSLInMoney = new JTextField();
			tfSLInMoney.setBounds(298, 53, 86, 20);
			pnlConfiguration.add(tfSLInMoney);
			tfSLInMoney.setColumns(10);
			
			JButton btnRecognizeSL = new JButton("Recognize SL from orders");
			// Each button only forwards its click to a private method, which then runs on the
			// Swing event thread.
			btnRecognizeSL.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					recognizeSL();
				}
			});
			btnRecognizeSL.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
			btnRecognizeSL.setBounds(394, 52, 160, 23);
			pnlConfiguration.add(btnRecognizeSL);
			
			JButton btnRunSimulation = new JButton("Simulate Money Management");
			btnRunSimulation.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					runSimulation();
				}
			});
			btnRunSimulation.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));
			btnRunSimulation.setBounds(10, 81, 210, 23);
			pnlConfiguration.add(btnRunSimulation);
			
			// The table lists the classes that MoneyManagementTypes reports as available and sits
			// on content at y 142, just below the configuration box, which ends at y 131.
			this.mmTypeTable = new SingleselectPropertyTable<MoneyManagementType>(MoneyManagementTypes.getInstance().getAvailableClasses());
			mmTypeTable.setBounds(10, 142, 845, 200);
			mmTypeTable.setBorder(JTBorderFactory.createTitleBorder(L.t("Money Management type")));
			content.add(mmTypeTable);

		}
	}

}
