// Stands in for the JIDE commercial library's class com.jidesoft.combobox.ListComboBoxSearchable, written
// from this program's calls: jide-oss's Searchable over a ListComboBox's items, so typing on the combo
// selects the first item that compare(item text, typed text) accepts.
package com.jidesoft.combobox;

import com.jidesoft.swing.Searchable;

import javax.swing.DefaultComboBoxModel;

public class ListComboBoxSearchable extends Searchable {

	public ListComboBoxSearchable(ListComboBox comboBox) {
		super(comboBox);
	}

	private DefaultComboBoxModel<Object> model() {
		return ((ListComboBox) _component).getModel();
	}

	@Override
	protected int getSelectedIndex() {
		return model().getIndexOf(model().getSelectedItem());
	}

	@Override
	protected void setSelectedIndex(int index, boolean incremental) {
		model().setSelectedItem(model().getElementAt(index));
	}

	@Override
	protected int getElementCount() {
		return model().getSize();
	}

	@Override
	protected Object getElementAt(int index) {
		return model().getElementAt(index);
	}

	@Override
	protected String convertElementToString(Object element) {
		return element == null ? "" : element.toString();
	}
}
