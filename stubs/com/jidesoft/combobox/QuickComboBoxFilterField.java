// Stands in for the JIDE commercial library's class com.jidesoft.combobox.QuickComboBoxFilterField,
// written from this program's calls: jide-oss's LabeledTextField that fires the property change
// "searchText" whenever its text changes.
package com.jidesoft.combobox;

import com.jidesoft.swing.LabeledTextField;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class QuickComboBoxFilterField extends LabeledTextField {

	private String searchText = "";

	public QuickComboBoxFilterField() {
		// focus given to the field (e.g. as a popup's default focus) goes on to its text field
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				getTextField().requestFocusInWindow();
			}
		});
		getTextField().getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				searchTextChanged();
			}

			public void removeUpdate(DocumentEvent e) {
				searchTextChanged();
			}

			public void changedUpdate(DocumentEvent e) {
				searchTextChanged();
			}
		});
	}

	private void searchTextChanged() {
		String old = searchText;
		searchText = getText();
		firePropertyChange("searchText", old, searchText);
	}
}
