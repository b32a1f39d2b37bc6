/*
 * Adapts one FlexibleSettings record into a JIDE grid Property. The record's name, description and
 * panecategory entries feed the base class, and its integer type code picks both the value class
 * and the cell editor. The record itself stays the only store for the value, which is read and
 * written under the key value, and writes go out as a property change event. Each item registers
 * its editor, and for some types a renderer, with the JIDE managers under a fresh random context
 * name, so two items with the same value class never share an editor.
 */
package com.sysarex.core.gui.components.propertyTable;

import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;
import com.jidesoft.swing.JideSwingUtilities;
import com.sysarex.lib.items.ComboBoxIntItem;
import com.sysarex.lib.items.ComboBoxIntItemList;
import com.sysarex.lib.items.ComboBoxStrItem;
import com.sysarex.lib.items.ComboBoxStrItemList;
import com.sysarex.lib.utils.FlexibleSettings;

import java.util.Date;
import java.util.UUID;
import java.util.Vector;

import javax.swing.CellEditor;

public class PropertyTableItem extends Property {
    /**
     * The settings record behind this property; createEditor and every value accessor read it, so
     * it must be set before createEditor runs.
     */
    private FlexibleSettings property = null;
    /**
     * Editor built once per item; setValue(String) casts it back to the combo box editor for
     * item-list values.
     */
    private CellEditor cellEditor = null;


    public PropertyTableItem(FlexibleSettings item) {
        // getValueClass is static because it runs inside the super call, before any field of this
        // object exists.
        super(item.getString("name"), item.getString("description"),
                getValueClass(item.getInt("type")), item.getString("panecategory"));

        property = item;
        // Must follow the assignment above, since createEditor reads the type, bounds and list
        // from the stored record.
        cellEditor = createEditor();

        // unknown property type, skip!
        if (cellEditor == null) {
            // Only type codes outside createEditor's switch get here, so such an item registers no
            // editor or renderer and keeps no context of its own.
            return;
        }

        // setup new editor context

        String context = UUID.randomUUID().toString();

        Class valueClass = getValueClass(item.getInt("type"));

        // Registering under the value class plus a unique context name means the table uses this
        // editor only for this one property, even when other items share the value class.
        CellEditorManager.registerEditor(valueClass, new MyCellEditorFactory(cellEditor), new EditorContext(context));
        // A second EditorContext with the same name ties this property to the editor just
        // registered.
        this.setEditorContext(new EditorContext(context));


        // Only the time, checkbox, combo box and date editors get a matching renderer; integer,
        // double and string items have no renderer registered here.
        if (cellEditor instanceof PropertyTableTimeCellEditor) {
            CellRendererManager.registerRenderer(valueClass, new PropertyTableTimeCellRenderer(), new EditorContext(context));
        }
        else if (cellEditor instanceof PropertyTableCheckboxCellEditor) {
            CellRendererManager.registerRenderer(valueClass, new PropertyTableCheckboxCellRenderer(), new EditorContext(context));
        }
        else if (cellEditor instanceof PropertyTableComboBoxCellEditor) {
            CellRendererManager.registerRenderer(valueClass, new PropertyTableComboBoxCellRenderer(), new EditorContext(context));
        }
        else if (cellEditor instanceof PropertyTableDateCellEditor) {
            CellRendererManager.registerRenderer(valueClass, new PropertyTableDateCellRenderer(), new EditorContext(context));
        }

    }



    /**
     * Maps a type code to the class the value is held as. For example, type 10 (time) gives
     * Integer, so times are stored as integers, type 5 gives ComboBoxStrItemList, and any unlisted
     * code such as 7 falls back to String.
     */
    private static Class getValueClass(int type) {

        switch (type) {


            // integer
            case 1:
                return Integer.class;

                // double
            case 2:
                return Double.class;

                // bool
            case 3:
                return Boolean.class;

                // singleSelect
            case 4:
                return ComboBoxIntItemList.class;


                // class of inner objects, however it is not important
                // singleSelect
            case 5:
                return ComboBoxStrItemList.class;

                // string
            case 30:
                return String.class;

                // time
            case 10:
                return Integer.class;

                // date
            case 20:
                return Date.class;

        }

        // other, unknown types, default to string
        return String.class;

    }



    /**
     * Builds the editor for the record's type. The spinner types take min, max and step from the
     * record, types 4 and 5 both take the list entry cast to a Vector, and a null result tells the
     * constructor to skip registration.
     */
    private CellEditor createEditor() {

        int type = property.getInt("type");

        switch (type) {
            // integer as spinner (+-)
            case 1:
                return new PropertyTableIntegerSpinnerCellEditor(property.getInt("min"), property.getInt("max"), property.getInt("step"));

                // double as spinner (+-)
            case 2:
                return new PropertyTableDoubleSpinnerCellEditor(property.getDouble("min"), property.getDouble("max"), property.getDouble("step"));

                // bool with checkbox
            case 3:
                return new PropertyTableCheckboxCellEditor();

                // singleselect combobox (dropdown)
            case 4:
                return new PropertyTableComboBoxCellEditor((Vector)property.get("list"));

            case 5:
                return new PropertyTableComboBoxCellEditor((Vector)property.get("list"));

            case 30:
                return new PropertyTableStringCellEditor();

            case 10:
                return new PropertyTableTimeCellEditor();

            case 20:
                return new PropertyTableDateCellEditor();

        }

        // other, unknown types
        return null;

    }


    @Override
    public Object getValue() {
        // The value lives only in the settings record, so other code reading the record sees every
        // edit made here.
        return property.get("value");
    }

    @Override
    public void setValue(Object value) {
        // Writes and notifies only when the value really changes; JideSwingUtilities.equals also
        // treats two nulls as equal.
        Object oldValue = getValue();
        // Installs the new value into myself
        if (!JideSwingUtilities.equals(oldValue, value)) {
            property.set("value", value);
            this.firePropertyChange("value", oldValue, value);
        }
    }

    //only mirror this target!
    public void setValue(String strValue) {

        // The parse target is chosen by the class of the current value, so a null current value
        // throws NullPointerException. Integer, Double and Float throw NumberFormatException on
        // bad text, and Boolean gives false for anything but "true". A String takes the text as
        // is and a Date keeps its current value. For any other current class the value becomes
        // null.
        Object oldValue = getValue();
        // Unlike setValue(Object), this always writes and fires a change, even when the parsed
        // value equals the old one.
        Object newValue=null;

        if (oldValue.getClass().isAssignableFrom(Integer.class)) {
            newValue = Integer.valueOf(strValue);
        }
        else if (oldValue.getClass().isAssignableFrom(Boolean.class)) {
            newValue = Boolean.valueOf(strValue);
        }
        else if (oldValue.getClass().isAssignableFrom(Double.class)) {
            newValue = Double.valueOf(strValue);
        }
        else if (oldValue.getClass().isAssignableFrom(Float.class)) {
            newValue = Float.valueOf(strValue);
        }
        else if (oldValue instanceof String) {
            newValue = strValue;
        }
        else if (oldValue instanceof Date) {
            newValue = oldValue;
        }
        else if (oldValue.getClass().isAssignableFrom(ComboBoxIntItem.class)) {
            // Both item branches assume the editor is the combo box editor created for types 4 and
            // 5; the scan compares the parsed number with each entry, so text 3 against entries
            // with values 1 and 3 yields a new ComboBoxIntItem(3) carrying the second entry's
            // name.
            PropertyTableComboBoxCellEditor comboBoxCellEditor = (PropertyTableComboBoxCellEditor) cellEditor;
            ExComboBox comboBox = comboBoxCellEditor.getComboBox();
            // Text that is not a whole number throws NumberFormatException here before any value
            // is written.
            int intValue = Integer.valueOf(strValue);
            for (int i=0; i<comboBox.getItemCount(); i++) {
                ComboBoxIntItem item = (ComboBoxIntItem) comboBox.getItemAt(i);
                if (item.value == intValue) {
                    newValue = new ComboBoxIntItem(intValue, item.name);
                    break;
                }
            }
            property.set("value", newValue);
            this.firePropertyChange("value", oldValue, newValue);
            return;
        }                
        else if (oldValue.getClass().isAssignableFrom(ComboBoxStrItem.class)) {
            PropertyTableComboBoxCellEditor comboBoxCellEditor = (PropertyTableComboBoxCellEditor) cellEditor;
            ExComboBox comboBox = comboBoxCellEditor.getComboBox();
            // Matches the text against each entry's string value; if no entry matches, newValue
            // stays null and the stored value becomes null.
            String intValue = strValue;
            for (int i=0; i<comboBox.getItemCount(); i++) {
                ComboBoxStrItem item = (ComboBoxStrItem) comboBox.getItemAt(i);
                if (item.value.equals(intValue)) {
                    newValue = new ComboBoxStrItem(intValue, item.name);
                    break;
                }
            }
        }
            
        property.set("value", newValue);
        this.firePropertyChange("value", oldValue, newValue);
    }


    public boolean hasValue() {
        // Turns false after setValue(String) finds no matching combo box entry, since that stores
        // null.
        return property.get("value") != null;
    }


    /**
     * Hands back the same editor instance on every create call, so all edits of one property reuse
     * one editor object.
     */
    public static class MyCellEditorFactory implements CellEditorFactory {
        private CellEditor cellEditor;

        public MyCellEditorFactory(CellEditor cellEditor) {
            this.cellEditor = cellEditor;
        }

        @Override
        public CellEditor create() {
            return cellEditor;
        }
    }


}
