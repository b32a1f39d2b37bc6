/*
 * Offers four combos whose selected values become the options of each column added to a view. Each
 * getter returns the value of its combo's chosen ComboBoxStrItem and replaces OptionsPanel's
 * getters, which return null.
 */
package com.sysarex.core.gui.tables.databank.manageViews;

import com.sysarex.lib.items.ComboBoxStrItem;
import com.sysarex.lib.settings.SQConst;

import javax.swing.JComboBox;

/**
 * Data type, direction, sample and P/L type of databank columns.
 */
public class DatabankOptionsPanel extends OptionsPanel {

	/**
	 * Field initialisers run after OptionsPanel's constructor has set the layout, so the combos
	 * appear in declaration order (data, direction, sample, P/L type), each with its first value
	 * preselected.
	 */
	private JComboBox<ComboBoxStrItem> cmbDataType = addCombo("Data", t -> SQConst.dataTypeToString(t, false), SQConst.DATA_TYPE_MAIN,
			SQConst.DATA_TYPE_AD, SQConst.DATA_TYPE_P, SQConst.DATA_TYPE_RT);
	private JComboBox<ComboBoxStrItem> cmbDirection = addCombo("Direction", d -> SQConst.directionToString(d, false),
			SQConst.DIRECTION_ALL, SQConst.DIRECTION_LONG, SQConst.DIRECTION_SHORT);
	private JComboBox<ComboBoxStrItem> cmbSample = addCombo("Sample", s -> SQConst.sampleTypeToString(s, false), SQConst.KEY_SAMPLE_ALL,
			SQConst.KEY_SAMPLE_IS, SQConst.KEY_SAMPLE_OOS1, SQConst.KEY_SAMPLE_OOS2, SQConst.KEY_SAMPLE_OOS3);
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
