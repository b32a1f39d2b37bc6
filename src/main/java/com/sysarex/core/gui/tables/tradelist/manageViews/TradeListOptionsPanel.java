/*
 * Offers a single P/L type choice: one inherited combo box whose selection getPlType returns.
 */
package com.sysarex.core.gui.tables.tradelist.manageViews;

import com.sysarex.core.gui.tables.databank.manageViews.OptionsPanel;
import com.sysarex.lib.items.ComboBoxStrItem;

import javax.swing.JComboBox;

/**
 * Trade list columns take only a P/L type.
 */
public class TradeListOptionsPanel extends OptionsPanel {

	/**
	 * Created during field initialisation, before any constructor body runs, so the combo exists
	 * as soon as the panel does.
	 */
	private JComboBox<ComboBoxStrItem> cmbPlType = addPlTypeCombo();

	@Override
	public String getPlType() {
		return selected(cmbPlType);
	}
}
