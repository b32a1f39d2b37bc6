/*
 * Combo box used as the table cell editor's component. It stores the databank columns, a link back
 * to the editor and a popup width. A fresh CustomConditionCmbxPopupPanel is built whenever a popup
 * component is requested, and that panel reads these fields.
 */
package com.sysarex.core.gui.components.customConditionsTable;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.ListComboBox;
import com.jidesoft.combobox.PopupPanel;
import com.sysarex.lib.databank.DatabankColumn;

import java.util.ArrayList;

public class CustomConditionCmbx extends ListComboBox {

	public ArrayList<DatabankColumn> columns = null;
	public CustomConditionTableCellEditor cellEditor = null;
	public int popupWidth = 300;
	
	public CustomConditionCmbx(ArrayList<DatabankColumn> columns, CustomConditionTableCellEditor customConditionTableCellEditor, int popupWidth) {
		this.columns = columns;
		this.cellEditor = customConditionTableCellEditor;
		this.popupWidth = popupWidth;
	}

    @Override
    public AbstractComboBox.EditorComponent createEditorComponent() {
        // The current item is shown through a renderer rather than an editable text field.
        return new AbstractComboBox.DefaultRendererComponent(this, String.class);
    }

    // fixed popup location
    public int getPopupLocation() {
        // Returns a fixed value whatever the combo box's state.
        return 3;
    }

    /**
     * Creates a new popup panel.
     *
     * @return the new popup panel instance.
     */
    @Override
    public PopupPanel createPopupComponent() {
    	return new CustomConditionCmbxPopupPanel(this);
    }
}
