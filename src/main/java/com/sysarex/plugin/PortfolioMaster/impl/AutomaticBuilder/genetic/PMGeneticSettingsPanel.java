/*
 * Shows a modal dialog that edits the genetic-search options stored in a shared
 * PortfolioMasterSettings object. The constructor builds the controls, copies any stored values
 * into them, then refreshes which controls are enabled. Save writes every control back into the
 * same settings object as strings and closes the dialog. The recommended-values button sizes
 * population and generations from the stored count of possible portfolios. A slider sets the In
 * Sample percentage, and two labels show it next to the Out of Sample remainder.
 */
package com.sysarex.plugin.PortfolioMaster.impl.AutomaticBuilder.genetic;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.plugin.PortfolioMaster.impl.AutomaticBuilder.PortfolioMasterSettings;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PMGeneticSettingsPanel extends JDialog {
	
	public static final Logger Log = LoggerFactory.getLogger("PMGeneticSettingsPanel");
	
	private JSpinner spinnerPopulations;
	private JSpinner spinnerGenerations;
	private JCheckBox chckbxRunContinually;
	private JCheckBox chckbxRestartAfterStagnation;
	private JSpinner spinnerRestartAfterStagnation;
	private JLabel lblIS;
	private JLabel lblOOS;
	private JSlider oosSlider;
	private JCheckBox chckbxReverse;
	
	/**
	 * Shared with the caller and changed in place: applySettings reads from it and loadSettings
	 * writes into it, so the caller sees the new values after the dialog closes.
	 */
	private PortfolioMasterSettings geneticSettings;
	

	/**
	 * Create the dialog.
	 */
	public PMGeneticSettingsPanel(PortfolioMasterSettings geneticSettings) {	
		// Modal and owned by the application frame, so the caller's code stops until Save or the
		// window close ends the dialog.
		super(MainApp.getFrame(), true);
		
		this.geneticSettings = geneticSettings;	
		
		// Must come first, because applySettings and the two enable-state actions use the
		// component fields that this call creates.
		initComponents();
		
		applySettings();
		
		// Calling setSelected in code does not fire the checkboxes' ActionListeners, so the
		// enabled states are refreshed here by hand after the stored values are loaded.
		chckbxRunContinuallyAction();
		chckbxRestartAfterStagnationAction();
	}
	
	/**
	 * Set number of generations/populations based on count of possible portfolios
	 */
	private void setRecommendedValues() {
		// retrieve total number of possible portfolios (optimization count)
		long optCount = 0;
		try {
			// If the key is missing or reading it throws, optCount stays 0, which gives the
			// smallest population of 10.
			optCount = geneticSettings.getLong("numberOfPossiblePortfolios", 0);
		} catch (Exception e) {
			Log.error("Exc.", e);
		}

		// calculate optimal populations value based on optCount
		long pop = optCount / 10;
		// The bands map pop onto only 10, 50, 500 or 1000. Example: 3000 portfolios give pop 300,
		// which is under 1000, so pop becomes 500. A negative count (pop below 0) falls to 1000.
		if (pop<0) pop = 1000;
		else if (pop<10) pop = 10;
		else if (pop<100) pop = 50;
		else if (pop<1000) pop = 500;
		else pop = 1000;
		
		spinnerPopulations.setValue((int) pop);
		
		// generations = 1/10 of populations
		long gen = pop / 10;		
		// Because pop is one of 10, 50, 500 or 1000, gen is 1, 5, 50 or 100 before clamping, and
		// 10, 10, 50 or 100 after it.
		if (gen<10) gen = 10;
		else if (gen>1000) gen = 1000;
		
		spinnerGenerations.setValue((int) gen);
		
		// set run continually by default
		chckbxRunContinually.setSelected(true);
		
		// set chckbxRestartAfterStagnation, if there is enough generations in total
		if (gen<=10) {
			// When gen is 10 (pop 10 or 50), restarting on stagnation is turned off.
			chckbxRestartAfterStagnation.setSelected(false);
		}
		else {
			chckbxRestartAfterStagnation.setSelected(true);
			// The cast applies to gen before the division, so gen 50 gives a limit of 10 and gen
			// 100 gives 20. Both are within the spinner's 10 to 500 range.
			spinnerRestartAfterStagnation.setValue((int) gen/5);
		}
				
		// These setSelected calls also fire no action events, so the enabled states are refreshed
		// here.
		chckbxRunContinuallyAction();
		chckbxRestartAfterStagnationAction();
	}
	
	/**
	 * The restart checkbox can only be used while run continually is ticked. The restart spinner's
	 * state depends on both boxes, so it is refreshed as well.
	 */
	private void chckbxRunContinuallyAction() {
		// toggle restart checkbox by run continually checkbox
		chckbxRestartAfterStagnation.setEnabled(chckbxRunContinually.isSelected());
		chckbxRestartAfterStagnationAction();
	}
	
	/**
	 * The spinner is enabled only when both boxes are ticked. Unticking run continually therefore
	 * disables it even if the restart box stays ticked.
	 */
	private void chckbxRestartAfterStagnationAction() {
		// toggle restart spinner by checkbox
		spinnerRestartAfterStagnation.setEnabled(chckbxRestartAfterStagnation.isSelected() && chckbxRunContinually.isSelected());
	}
	
	/**
	 * Loads settings from this window and stores them in the settings object
	 */
	public void loadSettings() {
				
		// Every value is stored as its string form, for example "500" or "true". One try block
		// covers all the writes, so an exception stops the keys after it from being written.
		try {
			geneticSettings.set("populations", spinnerPopulations.getValue() + "");
			geneticSettings.set("generations", spinnerGenerations.getValue() + "");
			geneticSettings.set("runContinually", chckbxRunContinually.isSelected()+"");
			geneticSettings.set("restartAfterStagnation", chckbxRestartAfterStagnation.isSelected()+"");
			geneticSettings.set("generationLimit", spinnerRestartAfterStagnation.getValue()+ "");
			
			// The slider value is the In Sample share. The Out of Sample share is not stored,
			// because it is always 100 minus this value.
			geneticSettings.set("IsPct", oosSlider.getValue() + "");
			geneticSettings.set("ReverseSample", chckbxReverse.isSelected()+"");
			
		} catch (Exception e) {
			Log.error("Exc.", e);
		}
	}
	
	/**
	 * Loads settings into this window
	 * 
	 */
	public void applySettings() {
		
		// defaults
		oosSlider.setValue(70);	
		
		// Missing keys leave the control at its current value. A value that Integer.valueOf cannot
		// parse throws, and the keys after it are skipped. Boolean.valueOf gives false for any
		// text other than "true" (case ignored).
		try {
			if (geneticSettings.contains("populations")) 
				spinnerPopulations.setValue(Integer.valueOf(geneticSettings.getString("populations")));
			
			if (geneticSettings.contains("generations")) 
				spinnerGenerations.setValue(Integer.valueOf(geneticSettings.getString("generations")));
			
			if (geneticSettings.contains("runContinually")) 
				chckbxRunContinually.setSelected(Boolean.valueOf(geneticSettings.getString("runContinually")));
			
			if (geneticSettings.contains("restartAfterStagnation")) 
				chckbxRestartAfterStagnation.setSelected(Boolean.valueOf(geneticSettings.getString("restartAfterStagnation")));
			
			if (geneticSettings.contains("generationLimit")) 
				spinnerRestartAfterStagnation.setValue(Integer.valueOf(geneticSettings.getString("generationLimit")));
			
			if (geneticSettings.contains("IsPct"))
				oosSlider.setValue(Integer.valueOf(geneticSettings.getString("IsPct")));
			
			if (geneticSettings.contains("ReverseSample"))
				chckbxReverse.setSelected(Boolean.valueOf(geneticSettings.getString("ReverseSample")));
		} catch (Exception e) {
			Log.error("Exc.", e);
		}
		
	}
	
	/**
	 * Initialize the contents of the dialog.
	 */
	private void initComponents() {
		setTitle(L.t("Genetic settings"));
		setSize(new Dimension(737, 250));
		setResizable(false);
		// Null layout with fixed bounds. Disabling resizing keeps the absolute positions valid
		// within the 737 by 250 window.
		getContentPane().setLayout(null);
		
		JLabel lblPopulationSize = new JLabel(L.t("Population size"));
		lblPopulationSize.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		lblPopulationSize.setBounds(10, 11, 86, 14);
		getContentPane().add(lblPopulationSize);
		
		JLabel lblNumberOfGenerations = new JLabel(L.t("Generations"));
		lblNumberOfGenerations.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		lblNumberOfGenerations.setBounds(502, 11, 86, 14);
		getContentPane().add(lblNumberOfGenerations);
		
		// Starts at 1000, range 10 to 100000, step 10.
		spinnerPopulations = new JSpinner(new SpinnerNumberModel(1000, 10, 100000, 10));
		spinnerPopulations.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		spinnerPopulations.setBounds(127, 8, 96, 20);
		getContentPane().add(spinnerPopulations);
		
		// Starts at 10, range 10 to 5000, step 100.
		spinnerGenerations = new JSpinner(new SpinnerNumberModel(10, 10, 5000, 100));
		spinnerGenerations.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		spinnerGenerations.setBounds(617, 11, 96, 20);
		getContentPane().add(spinnerGenerations);
		
		chckbxRunContinually = new JCheckBox(L.t("Run continually (start again when finished, runs until stopped)"));
		chckbxRunContinually.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		chckbxRunContinually.setBounds(10, 99, 364, 23);
		chckbxRunContinually.setSelected(true);
		chckbxRunContinually.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chckbxRunContinuallyAction();
			}
		});
		getContentPane().add(chckbxRunContinually);
		
		chckbxRestartAfterStagnation = new JCheckBox(L.t("Restart if fitness of In Sample stagnates for"));
		chckbxRestartAfterStagnation.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		chckbxRestartAfterStagnation.setBounds(10, 73, 247, 23);
		chckbxRestartAfterStagnation.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chckbxRestartAfterStagnationAction();
			}
		});
		getContentPane().add(chckbxRestartAfterStagnation);
		
		// Range 10 to 500, step 10. Its value is saved under the key "generationLimit".
		spinnerRestartAfterStagnation = new JSpinner(new SpinnerNumberModel(10, 10, 500, 10));
		spinnerRestartAfterStagnation.setBounds(263, 75, 47, 20);
		getContentPane().add(spinnerRestartAfterStagnation);
		
		JLabel lblgenerations = new JLabel(L.t("generations(s)"));
		lblgenerations.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		lblgenerations.setBounds(320, 77, 81, 14);
		getContentPane().add(lblgenerations);
		
		JButton btnSetRecommended = new JButton(L.t("Set recommended values"));
		btnSetRecommended.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		btnSetRecommended.setBounds(263, 144, 214, 23);
		getContentPane().add(btnSetRecommended);
		
		btnSetRecommended.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				setRecommendedValues();
			}
		});
		
		JButton btnSave = new JButton(L.t("Save"));
		btnSave.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		btnSave.setBounds(320, 178, 89, 23);
		getContentPane().add(btnSave);
		
		JLabel lblTestOutOfSample = new JLabel("Test (Out of sample) part");
		lblTestOutOfSample.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblTestOutOfSample.setBounds(10, 41, 139, 14);
		getContentPane().add(lblTestOutOfSample);
		
		oosSlider = new JSlider();
		oosSlider.setMinimum(0);
		oosSlider.setMaximum(100);
		oosSlider.setBounds(233, 39, 259, 23);
		getContentPane().add(oosSlider);
		
		// Keeps the two labels summing to 100: a slider value of 70 shows IS 70 and OOS 30.
		oosSlider.addChangeListener(new ChangeListener() {
			   public void stateChanged(ChangeEvent e) {
			       int val = oosSlider.getValue();
			       lblIS.setText(val + "");
			       lblOOS.setText((100-val) + "");
			   }
		});
		
		chckbxReverse = new JCheckBox(L.t("reverse IS / OOS"));
		chckbxReverse.setHorizontalAlignment(SwingConstants.RIGHT);
		chckbxReverse.setSelected(false);
		chckbxReverse.setFont(new Font("Dialog", Font.PLAIN, 11));
		chckbxReverse.setBounds(594, 38, 119, 23);
		getContentPane().add(chckbxReverse);
		
		JLabel lblIS1 = new JLabel("IS:");
		lblIS1.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblIS1.setBounds(159, 39, 20, 14);
		getContentPane().add(lblIS1);
		
		// The initial text matches the slider's default of 70 set at the end of initComponents.
		// That setValue changes the slider from its default of 50, so the listener fires and
		// rewrites these labels.
		lblIS = new JLabel("70");
		lblIS.setHorizontalAlignment(SwingConstants.RIGHT);
		lblIS.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblIS.setBounds(181, 39, 20, 14);
		getContentPane().add(lblIS);
		
		JLabel lblOOS1 = new JLabel("OOS:");
		lblOOS1.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblOOS1.setBounds(502, 41, 32, 14);
		getContentPane().add(lblOOS1);
		
		lblOOS = new JLabel("30");
		lblOOS.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblOOS.setBounds(534, 41, 20, 14);
		getContentPane().add(lblOOS);
		
		JLabel lblPct = new JLabel("%");
		lblPct.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblPct.setBounds(203, 39, 20, 14);
		getContentPane().add(lblPct);
		
		JLabel lblPct2 = new JLabel("%");
		lblPct2.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblPct2.setBounds(552, 41, 20, 14);
		getContentPane().add(lblPct2);
		
		// Save is the only path that writes the controls back. Closing the window any other way
		// leaves the settings object unchanged.
		btnSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// close the window
				loadSettings();
				dispose();
			}
		});
		
		// init the slider value
		oosSlider.setValue(70);	
	}
}
