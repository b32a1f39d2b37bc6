package com.sysarex.core.gui.tables.databank.manageViews;

import com.sysarex.lib.items.ComboBoxStrItem;
import com.sysarex.lib.language.L;

import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Options given to columns added to a view; an option the panel does not offer is null.
 */
public abstract class OptionsPanel extends JPanel {

	public OptionsPanel() {
		setLayout(new FlowLayout(FlowLayout.LEFT, 6, 4));
	}

	public String getDataType() {
		return null;
	}

	public String getDirection() {
		return null;
	}

	public String getSampleType() {
		return null;
	}

	public String getPlType() {
		return null;
	}

	/** Adds a labelled combo of {value, name} pairs; the first is selected. */
	protected JComboBox<ComboBoxStrItem> addCombo(String label, String... valuesAndNames) {
		JLabel lbl = new JLabel(L.t(label));
		lbl.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		add(lbl);

		JComboBox<ComboBoxStrItem> cmb = new JComboBox<ComboBoxStrItem>();
		cmb.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		for (int i = 0; i < valuesAndNames.length; i += 2)
			cmb.addItem(new ComboBoxStrItem(valuesAndNames[i], L.t(valuesAndNames[i + 1])));
		add(cmb);
		return cmb;
	}

	protected static String selected(JComboBox<ComboBoxStrItem> cmb) {
		return ((ComboBoxStrItem) cmb.getSelectedItem()).value;
	}

	protected JComboBox<ComboBoxStrItem> addPlTypeCombo() {
		return addCombo("P/L type", "global", "Global", "$", "Money", "%", "Percent", "pips", "Pips");
	}
}
