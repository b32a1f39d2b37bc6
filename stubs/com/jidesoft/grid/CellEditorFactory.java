// Stands in for the JIDE commercial library's interface com.jidesoft.grid.CellEditorFactory, written
// from this program's calls: gives the cell editor registered in CellEditorManager.
package com.jidesoft.grid;

import javax.swing.CellEditor;

public interface CellEditorFactory {

	CellEditor create();
}
