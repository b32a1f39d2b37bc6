package com.sysarex.core.gui.tables.databank.manageViews;

import com.sysarex.lib.items.ComboBoxStrItem;
import com.sysarex.lib.language.L;
import com.sysarex.lib.settings.SQConst;

import java.awt.FlowLayout;
import java.awt.Font;
import java.util.function.Function;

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

	/** Adds a labelled combo of the values, shown by their names; the first is selected. */
	protected JComboBox<ComboBoxStrItem> addCombo(String label, Function<String, String> name, String... values) {
		JLabel lbl = new JLabel(L.t(label));
		lbl.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		add(lbl);

		JComboBox<ComboBoxStrItem> cmb = new JComboBox<ComboBoxStrItem>();
		cmb.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		for (String value : values)
			cmb.addItem(new ComboBoxStrItem(value, L.t(name.apply(value))));
		add(cmb);
		return cmb;
	}

	protected static String selected(JComboBox<ComboBoxStrItem> cmb) {
		return ((ComboBoxStrItem) cmb.getSelectedItem()).value;
	}

	protected JComboBox<ComboBoxStrItem> addPlTypeCombo() {
		return addCombo("P/L type", t -> SQConst.plTypeToString(t, false), SQConst.PL_GLOBAL, SQConst.PL_IN_MONEY, SQConst.PL_IN_PCT,
				SQConst.PL_IN_TICKS);
	}
}
