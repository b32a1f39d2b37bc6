// Stands in for the JIDE commercial library's class com.jidesoft.grid.JideTable, written from this
// program's calls: the program uses only the plain JTable API on it.
package com.jidesoft.grid;

import javax.swing.JTable;

public class JideTable extends JTable {
}
