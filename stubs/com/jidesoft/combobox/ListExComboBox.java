// Stands in for the JIDE commercial library's class com.jidesoft.combobox.ListExComboBox, written from
// this program's calls: an ExComboBox whose popup lists its items.
package com.jidesoft.combobox;

public class ListExComboBox extends ExComboBox {
}
