package com.sysarex.core.gui.components.propertyTable;

import com.jidesoft.grid.PropertyTable;
import com.jidesoft.grid.PropertyTableModel;
import com.sysarex.lib.utils.FlexibleSettings;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JLabel;

/**
 * Builds the property tables: one row per PropertyTableItem, the value edited through the editor the
 * item registered for its type.
 */
public class SQPropertyTable {

    public static PropertyTable create(ArrayList<PropertyTableItem> items) {
        return new PropertyTable(new PropertyTableModel(items));
    }

    public static PropertyTable create(HashMap<String, FlexibleSettings> properties) {
        return create(properties, null);
    }

    /**
     * One row per settings entry, in the map's order. With a note label, selecting a row shows its
     * name and description there.
     */
    public static PropertyTable create(HashMap<String, FlexibleSettings> properties, JLabel lblNote) {
        ArrayList<PropertyTableItem> items = new ArrayList<PropertyTableItem>();
        for (FlexibleSettings f : properties.values()) {
            items.add(new PropertyTableItem(f));
        }
        PropertyTable table = create(items);

        if (lblNote != null) {
            table.getSelectionModel().addListSelectionListener(e -> {
                if (e.getValueIsAdjusting()) return;
                int row = table.getSelectedRow();
                if (row == -1) {
                    lblNote.setText("");
                    return;
                }
                PropertyTableItem item = items.get(row);
                String description = item.getDescription() == null ? "" : item.getDescription();
                lblNote.setText("<html><b>" + item.getName() + "</b><br/>" + description + "</html>");
            });
        }
        return table;
    }
}
