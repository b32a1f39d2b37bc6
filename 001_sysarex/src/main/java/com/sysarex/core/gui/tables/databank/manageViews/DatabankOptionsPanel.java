package com.sysarex.core.gui.tables.databank.manageViews;

import com.sysarex.lib.items.ComboBoxStrItem;

import javax.swing.JComboBox;

/**
 * Data type, direction, sample and P/L type of databank columns.
 */
public class DatabankOptionsPanel extends OptionsPanel {

	private JComboBox<ComboBoxStrItem> cmbDataType = addCombo("Data", "Main", "Main", "AD", "Additional", "P", "Portfolio", "RT", "Robustness");
	private JComboBox<ComboBoxStrItem> cmbDirection = addCombo("Direction", "All", "All", "Long", "Long", "Short", "Short");
	private JComboBox<ComboBoxStrItem> cmbSample = addCombo("Sample", "All", "All", "InSample", "In Sample",
			"OutOfSample1", "Out of Sample 1", "OutOfSample2", "Out of Sample 2", "OutOfSample3", "Out of Sample 3");
	private JComboBox<ComboBoxStrItem> cmbPlType = addPlTypeCombo();

	@Override
	public String getDataType() {
		return selected(cmbDataType);
	}

	@Override
	public String getDirection() {
		return selected(cmbDirection);
	}

	@Override
	public String getSampleType() {
		return selected(cmbSample);
	}

	@Override
	public String getPlType() {
		return selected(cmbPlType);
	}
}
