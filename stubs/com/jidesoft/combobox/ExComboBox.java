// Stands in for the JIDE commercial library's class com.jidesoft.combobox.ExComboBox, written from this
// program's calls: a combo box of items (the program uses the JComboBox API on it).
package com.jidesoft.combobox;

import javax.swing.JComboBox;

public class ExComboBox extends JComboBox<Object> {
}
