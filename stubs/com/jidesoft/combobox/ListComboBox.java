// Stands in for the JIDE commercial library's class com.jidesoft.combobox.ListComboBox, written from this
// program's calls: an AbstractComboBox over a list of items; the program's subclasses make its popup.
package com.jidesoft.combobox;

public abstract class ListComboBox extends AbstractComboBox {
}
