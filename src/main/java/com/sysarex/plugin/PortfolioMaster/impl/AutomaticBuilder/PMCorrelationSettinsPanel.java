/*
 * Modal dialog for editing the automatic builder's correlation options and moving them between its
 * controls and a PortfolioMasterSettings store. loadSettings copies the controls into the store,
 * and applySettings copies stored values back into the controls. Both use the same keys, so a
 * saved type name or period value can be restored. The constructor builds the controls, fills the
 * type list, picks default selections and then writes them to the store. Saving writes the store,
 * asks the owning AutomaticBuilderPanel to print correlation and closes the dialog.
 */
package com.sysarex.plugin.PortfolioMaster.impl.AutomaticBuilder;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.correlation.CorrelationType;
import com.sysarex.lib.correlation.CorrelationTypes;
import com.sysarex.lib.items.ComboBoxIntItem;
import com.sysarex.lib.language.L;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PMCorrelationSettinsPanel extends JDialog {
	
	public static final Logger Log = LoggerFactory.getLogger("PMCorrelationSettinsPanel");
	
	private JComboBox<ComboBoxIntItem> cmbPeriod;
	private JComboBox<CorrelationType> cmbType;
	private JSpinner spinnerMaxCorrelation;
	private JCheckBox checkBoxAllowNegativeCorrelation;
	private JCheckBox checkBoxAddEmptyPeriods;
	
	private PortfolioMasterSettings settings = null;
	
	private AutomaticBuilderPanel mainPanel = null;
	
	/**
	 * Call order matters: cmbType must exist before it is filled, and the defaults must be
	 * selected before loadSettings writes them. That write replaces any values already held under
	 * the five correlation keys.
	 */
	public PMCorrelationSettinsPanel(PortfolioMasterSettings settings, AutomaticBuilderPanel mainPanel) {
		
		// The dialog is owned by the main frame and is modal, so input to that frame is blocked
		// while it is open.
		super(MainApp.getFrame(), true);
		
		this.settings = settings;
		this.mainPanel = mainPanel;
				
		initComponents();
		reloadAvailableCorrelationTypes();
		setPredefinedSetings();
		loadSettings();
	}
	
	private void initComponents() {
		
		setTitle(L.t("Correlation Settings"));
		
		// The fixed size, with resizing turned off, keeps the hand-placed bounds below valid.
		setSize(new Dimension(450, 229));
		setResizable(false);

		// absolute positioning
		getContentPane().setLayout(null);
		
		JLabel maxAllowedLabel = new JLabel(L.t("Max allowed"));
		maxAllowedLabel.setHorizontalAlignment(SwingConstants.LEFT);
		maxAllowedLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
		maxAllowedLabel.setBounds(10, 14, 81, 14);
		getContentPane().add(maxAllowedLabel);

		spinnerMaxCorrelation = new JSpinner();
		spinnerMaxCorrelation.setModel(new SpinnerNumberModel(0.30, 0.00, 1.00, 0.10));
		spinnerMaxCorrelation.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		spinnerMaxCorrelation.setBounds(106, 11, 46, 20);
		getContentPane().add(spinnerMaxCorrelation);
		
		cmbType = new JComboBox<CorrelationType>();
		cmbType.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		
		cmbType.setBounds(108, 42, 170, 20);
		getContentPane().add(cmbType);
		
		JLabel correlationOfLabel = new JLabel(L.t("Correlation of"));
		correlationOfLabel.setHorizontalAlignment(SwingConstants.LEFT);
		correlationOfLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
		correlationOfLabel.setBounds(10, 44, 81, 14);
		getContentPane().add(correlationOfLabel);
		
		JLabel byLabel = new JLabel(L.t("by"));
		byLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
		byLabel.setBounds(290, 42, 21, 14);
		getContentPane().add(byLabel);

		cmbPeriod = new JComboBox<ComboBoxIntItem>();
		cmbPeriod.setFont(new Font("Dialog", Font.PLAIN, 11));
		cmbPeriod.setBounds(312, 42, 81, 20);
		getContentPane().add(cmbPeriod);
		
		// Each item pairs a stored int with a label. Selecting Week, for example, stores 20 under
		// CorrelationPeriod.
		cmbPeriod.addItem(new ComboBoxIntItem(5, L.t("Hour")));
		cmbPeriod.addItem(new ComboBoxIntItem(10, L.t("Day")));
		cmbPeriod.addItem(new ComboBoxIntItem(20, L.t("Week")));
		cmbPeriod.addItem(new ComboBoxIntItem(30, L.t("Month")));
		// Index 1 selects the Day item, whose value is 10.
		cmbPeriod.setSelectedIndex(1);
		
		checkBoxAddEmptyPeriods = new JCheckBox("");
		checkBoxAddEmptyPeriods.setVerticalAlignment(SwingConstants.TOP);
		checkBoxAddEmptyPeriods.setBounds(160, 104, 21, 23);
		getContentPane().add(checkBoxAddEmptyPeriods);
		
		JLabel addEmptyPeriodsLabel = new JLabel(L.t("Add empty periods"));
		addEmptyPeriodsLabel.setHorizontalAlignment(SwingConstants.LEFT);
		addEmptyPeriodsLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
		addEmptyPeriodsLabel.setBounds(10, 104, 115, 23);
		getContentPane().add(addEmptyPeriodsLabel);
		
		JLabel allowNegativeLabel = new JLabel(L.t("Allow negative correlation"));
		allowNegativeLabel.setHorizontalAlignment(SwingConstants.LEFT);
		allowNegativeLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
		allowNegativeLabel.setBounds(10, 74, 142, 23);
		getContentPane().add(allowNegativeLabel);

		checkBoxAllowNegativeCorrelation = new JCheckBox("");
		checkBoxAllowNegativeCorrelation.setVerticalAlignment(SwingConstants.TOP);
		checkBoxAllowNegativeCorrelation.setBounds(160, 74, 21, 23);
		getContentPane().add(checkBoxAllowNegativeCorrelation);
		
		JButton saveButton = new JButton(L.t("Save"));
		saveButton.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				// Settings are written before printCorrelation runs and before the dialog is
				// disposed.
				loadSettings();
				mainPanel.printCorrelation();
				dispose();
			}
		});
		saveButton.setBounds(176, 153, 89, 23);
		getContentPane().add(saveButton);	
		
	}
	
	public void loadSettings() {
		// read all settings and write it to PortfolioMasterSettings
		try {
			settings.set(PortfolioMasterSettings.MaxCorrelation, spinnerMaxCorrelation.getValue());
			// The type is kept as the simple class name of the selected item, which applySettings
			// later resolves with findClassByName. With nothing selected this line throws, and the
			// period and both flags are then not written.
			settings.set(PortfolioMasterSettings.CorrelationType, cmbType.getSelectedItem().getClass().getSimpleName());
			settings.set(PortfolioMasterSettings.CorrelationPeriod, ((ComboBoxIntItem) cmbPeriod.getSelectedItem()).value);
			settings.set(PortfolioMasterSettings.NegativeCorrelation, checkBoxAllowNegativeCorrelation.isSelected());
			settings.set(PortfolioMasterSettings.EmptyPeriods, checkBoxAddEmptyPeriods.isSelected());
		} catch (Exception e) {
		    Log.error("Exc.", e);
		}
	}	
	
	public void applySettings()
	{
		// apply PortfolioMasterSettings to components
		try
		{
			// Each key is applied only if it is present. A value that fails to parse throws and is
			// logged, and the keys after it are not applied.
			if(settings.contains(PortfolioMasterSettings.MaxCorrelation))
				spinnerMaxCorrelation.setValue(Double.valueOf(settings.getString(PortfolioMasterSettings.MaxCorrelation)));
	
			if(settings.contains(PortfolioMasterSettings.CorrelationType))
			{
				CorrelationType type =  (CorrelationType) CorrelationTypes.getInstance().findClassByName(settings.getString(PortfolioMasterSettings.CorrelationType));
				
				// An unknown type name leaves the current selection unchanged.
				if (type != null) {
					cmbType.setSelectedItem(type);
				}				
			}
	
			if (settings.contains(PortfolioMasterSettings.CorrelationPeriod))
				ComboBoxIntItem.selectCmbxItem(Integer.valueOf(settings.getString(PortfolioMasterSettings.CorrelationPeriod)), cmbPeriod);
	
			// Boolean.valueOf yields true only for the text true, in any case, so any other stored
			// text clears the box.
			if(settings.contains(PortfolioMasterSettings.NegativeCorrelation))
				checkBoxAllowNegativeCorrelation.setSelected(Boolean.valueOf(settings.getString(PortfolioMasterSettings.NegativeCorrelation)));
			
			if(settings.contains(PortfolioMasterSettings.EmptyPeriods))
				checkBoxAddEmptyPeriods.setSelected(Boolean.valueOf(settings.getString(PortfolioMasterSettings.EmptyPeriods)));
		}
		catch (Exception e) {
			Log.error("Exc.", e);
		}
	}
	
	private void setPredefinedSetings()
	{
		cmbPeriod.setSelectedIndex(1);
		
		try
		{
			// If no ProfitLoss type is registered, the first type added by
			// reloadAvailableCorrelationTypes stays selected.
			CorrelationType type =  (CorrelationType) CorrelationTypes.getInstance().findClassByName("ProfitLoss");
			
			if (type == null) return;
		
			cmbType.setSelectedItem(type);
		
		} catch (Exception e) {
			Log.error("Exception", e);
		}
	}
	
	public void reloadAvailableCorrelationTypes() {
		try {
			ArrayList<CorrelationType> classes;
			CorrelationType selectedItem;
	
			// The old selection is captured here because removeAllItems clears it.
			selectedItem = (CorrelationType) cmbType.getSelectedItem();
							
			cmbType.removeAllItems();
				
			// The registry list is cast through a raw ArrayList so it can be viewed as
			// CorrelationType items.
			classes = (ArrayList<CorrelationType>) (ArrayList) CorrelationTypes.getInstance().getAvailableClasses();
				
			for (final CorrelationType type : classes) {
				cmbType.addItem(type);
			}
			
			if (selectedItem != null) {
				// Re-selects by simple class name, so the matching instance from the fresh list is
				// chosen rather than the old object. In the constructor the list starts empty, so
				// this step is skipped.
				CorrelationType type = (CorrelationType) CorrelationTypes.getInstance().findClassByName(selectedItem.getClass().getSimpleName());
				cmbType.setSelectedItem(type);
			}
		
		} catch (Exception e) {
			Log.error("Exc.", e);
		}
	}
}
