/*
 * Popup for picking a statistic: a filterable list of databank columns plus three choices for
 * direction, PL type and sample type. When OK is pressed these are combined into a new
 * DefaultCustomConditionValue. The constructor builds the widgets, fills the list from the owning
 * combo box's columns, then selects the entries that match the combo box's current value. Typing
 * in the filter field fires a searchText property change that rebuilds the list model. OK makes
 * the built value the combo box's only item and stops the table cell editor, which closes the
 * popup and passes the value to the table.
 */
package com.sysarex.core.gui.components.customConditionsTable;

import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.combobox.QuickComboBoxFilterField;
import com.sysarex.lib.customcondition.CustomConditionValue;
import com.sysarex.lib.databank.DatabankColumn;
import com.sysarex.lib.items.ComboBoxStrItem;
import com.sysarex.lib.items.ListComboBox;
import com.sysarex.lib.language.L;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;

/**
 * Popup panel for choosing a databank column with direction, PL type and sample type.
 */
@SuppressWarnings("unchecked")
public class CustomConditionCmbxPopupPanel extends PopupPanel implements PropertyChangeListener, ActionListener {

    /**
     * A filter text equal to this value lists every column, and the constructor uses it for the
     * first fill.
     */
    public static String INACTIVE_FILTER = "";
	
    private CustomConditionCmbx popupCombobox = null;
    private QuickComboBoxFilterField filterComboBox = null;
    private JPanel cmbxPanel;
    private ListComboBox cmbxSampleType;
    private ListComboBox cmbxDirection;
    private ListComboBox cmbxPLType;
	/**
	 * Gets a new model after every filter change, so the model must be read from the list each
	 * time rather than kept.
	 */
	private JList<DatabankColumn> jList;

    public CustomConditionCmbxPopupPanel(CustomConditionCmbx cmbx) {
		
        popupCombobox = cmbx;
        // Order matters: initComponents creates jList, loading fills its model, and only then can
        // setSelectedItem find the current column.
        initComponents( cmbx.popupWidth );
        loadCustomConditionValues(INACTIVE_FILTER);
        setSelectedItem();
    }

    /**
     * Load current value and set the current selection.
     */
    private void setSelectedItem() {
    	
    	// The combo box's item is expected to be a CustomConditionValue; the cell editor places
    	// the cell's value there when editing starts.
    	CustomConditionValue val = (CustomConditionValue)popupCombobox.getSelectedItem();
    	if (val == null) return;
    	
		// Each stored string goes to the matching choice box; these are the same fields that
		// getSelectedValue fills from ComboBoxStrItem.value.
		ComboBoxStrItem.selectCmbxItem(val.sampleType, cmbxSampleType);
		ComboBoxStrItem.selectCmbxItem(val.direction, cmbxDirection);
		ComboBoxStrItem.selectCmbxItem(val.plType, 	  cmbxPLType);
    	
    	DefaultListModel<DatabankColumn> listModel = (DefaultListModel<DatabankColumn>) jList.getModel();
		
		// Columns are matched by class name against statsName; the first match is selected and
		// scrolled into view, and with no match the list stays unselected.
		for (int i=0;i<listModel.size();i++) {
			DatabankColumn item = listModel.get(i);
			if (item.getClassName().equals(val.statsName)) {
				jList.setSelectedIndex(i);
				jList.ensureIndexIsVisible(jList.getSelectedIndex());
				break;
			}
		}
	}

	/**
	 * Builds a fresh model rather than editing the old one, keeping a column when its name
	 * contains the filter text regardless of case; for example, filter "prof" keeps a column named
	 * "Net Profit" because "net profit" contains "prof".
	 */
	private void loadCustomConditionValues(String filterText) {
  
    	DefaultListModel<DatabankColumn> listModel = new DefaultListModel<DatabankColumn>();
    	ArrayList<DatabankColumn> customConditionValues = popupCombobox.columns;
    	
    	for (int i = 0; i < customConditionValues.size(); i++) {
    		DatabankColumn bConditionValue = customConditionValues.get(i);
    		
    		if (bConditionValue.getColumnName().toLowerCase().contains(filterText.toLowerCase()) || filterText.equalsIgnoreCase(INACTIVE_FILTER)) {
	    		listModel.addElement(customConditionValues.get(i));
    		}
    	}
    	
    	// Replacing the model drops any previous selection.
    	jList.setModel(listModel);
    }

	/**
	 * Nothing happens without a selected column, which also keeps getSelectedValue from reading a
	 * null column.
	 */
	private void btnOkAction() {
		if (jList.getSelectedValue() == null)
			return;
		// Clearing first leaves the new value as the combo box's only item.
		popupCombobox.removeAllItems();
		
		popupCombobox.addItem( getSelectedValue() );

		// stopCellEditing hides the popup and commits the combo box's selected item to the table;
		// a combo box built without an editor just keeps the new item.
		if (popupCombobox.cellEditor != null)
			popupCombobox.cellEditor.stopCellEditing();
	}

    /**
     * QuickComboBoxFilterField filed propert listener
     */
    public void propertyChange(final PropertyChangeEvent e) {
    	// Only changes to the filter field's searchText property rebuild the list; other property
    	// events from the field are ignored.
    	if (!e.getPropertyName().equalsIgnoreCase("searchText"))
            return;

        String filterText = this.filterComboBox.getText();
    	
        // Text that parses as a double gets a fixed suffix appended, so a column is listed only if
        // its name contains the number followed by that suffix; text that fails to parse is used
        // unchanged.
        try {
        	// if this is number
            Double.valueOf(filterText);
            filterText = filterText + "this is a number value :)";
            
        } catch (Exception ex) {
        }
        
        loadCustomConditionValues(filterText);
    }

	/**
	 * Required by ActionListener and does nothing, because the OK button has its own listener.
	 */
	@Override
	public void actionPerformed(ActionEvent arg0) {
	}

	/**
	 * Each call combines the selected column's name and class name with the three current choices
	 * into a new value; a column must be selected, because the selected column is dereferenced
	 * without a check.
	 */
	public CustomConditionValue getSelectedValue() {
		
		DatabankColumn selColumn = (DatabankColumn) this.jList.getSelectedValue();
		
		DefaultCustomConditionValue customConditionValue = new DefaultCustomConditionValue();
		customConditionValue.name = selColumn.getColumnName();
		customConditionValue.statsName = selColumn.getClassName(); 
		// Each choice supplies its ComboBoxStrItem.value field rather than the item itself.
		customConditionValue.direction = ((ComboBoxStrItem)cmbxDirection.getValue()).value;
		customConditionValue.plType = ((ComboBoxStrItem)cmbxPLType.getValue()).value;
		customConditionValue.sampleType = ((ComboBoxStrItem)cmbxSampleType.getValue()).value;
		
		return customConditionValue;
	}
    
	private void initComponents(int popupWidth) {
		// The panel size is fixed; the layout below puts the filter field and list in a 226-pixel
		// column and the choice panel in a 111-pixel column beside them.
		setPreferredSize(new Dimension(359, 262));
		setBackground(Color.WHITE);
		
        
		filterComboBox = new QuickComboBoxFilterField();
		filterComboBox.setBackground(Color.WHITE);
		// The field's label is hidden and its mouse listeners are removed below, so only the text
		// field takes part in filtering.
		filterComboBox.getLabel().setVisible(false);
		filterComboBox.setHintText( L.t("Type here to filter or value.") );
		filterComboBox.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		filterComboBox.getTextField().setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		filterComboBox.getLabel().setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		// Focus goes to the filter field when the popup opens, so typing filters straight away.
		setDefaultFocusComponent(filterComboBox);
		
		for (MouseListener ml : filterComboBox.getLabel().getMouseListeners())
            filterComboBox.getLabel().removeMouseListener(ml);
		
		// This panel receives all of the field's property changes, and propertyChange picks out
		// searchText.
		filterComboBox.addPropertyChangeListener(this);
		
		JButton btnOk = new JButton(L.t("OK"));
		btnOk.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				btnOkAction();
			}
		});
		
        cmbxPanel = new JPanel();
		JPanel panel = new JPanel();
		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(10)
					.addGroup(groupLayout.createParallelGroup(Alignment.TRAILING, false)
						.addComponent(btnOk, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
						.addGroup(groupLayout.createSequentialGroup()
							.addGroup(groupLayout.createParallelGroup(Alignment.TRAILING)
								.addComponent(cmbxPanel, GroupLayout.PREFERRED_SIZE, 226, GroupLayout.PREFERRED_SIZE)
								.addComponent(filterComboBox, GroupLayout.PREFERRED_SIZE, 226, GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(panel, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(6)
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(groupLayout.createSequentialGroup()
							.addComponent(filterComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(cmbxPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						.addComponent(panel, GroupLayout.DEFAULT_SIZE, 221, Short.MAX_VALUE))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(btnOk)
					.addGap(6))
		);
		
		
		// With no layout manager, the scroll pane keeps the fixed bounds set below, which match
		// the 226-pixel width the outer layout gives cmbxPanel.
		cmbxPanel.setLayout(null);
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(0, 0, 226, 194);
		cmbxPanel.add(scrollPane);
		
		jList = new JList<DatabankColumn>();
		// Single selection keeps getSelectedValue to exactly one column.
		jList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		scrollPane.setViewportView(jList);
		
		JLabel lblDirection = new JLabel("Direction");
		lblDirection.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));
		
		cmbxDirection = new ListComboBox();
		cmbxDirection.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		// Direction choices; the PL type and sample type boxes below follow the same pattern, and
		// all three are read back as ComboBoxStrItem in getSelectedValue.
		cmbxDirection.addItem(new ComboBoxStrItem("All", L.t("Both sides")));
		cmbxDirection.addItem(new ComboBoxStrItem("Long", L.t("Long")));
		cmbxDirection.addItem(new ComboBoxStrItem("Short", L.t("Short")));
		
		JLabel lblPlType = new JLabel("PL Type");
		lblPlType.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));
		
		cmbxPLType = new ListComboBox();
		cmbxPLType.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		cmbxPLType.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		cmbxPLType.addItem(new ComboBoxStrItem("$", "$"));
		cmbxPLType.addItem(new ComboBoxStrItem("%", "%"));
		cmbxPLType.addItem(new ComboBoxStrItem("pips", "pips"));
		
		JLabel lblSampleType = new JLabel("Sample Type");
		lblSampleType.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));
		
		cmbxSampleType = new ListComboBox();
		cmbxSampleType.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		cmbxSampleType.addItem(new ComboBoxStrItem("All", L.t("All")));
		cmbxSampleType.addItem(new ComboBoxStrItem("InSample", L.t("In Sample")));
		cmbxSampleType.addItem(new ComboBoxStrItem("OutOfSample1", L.t("Out Of Sample")));
		
		// The inner panel stacks the three labelled choices vertically at 95 pixels wide.
		GroupLayout gl_panel = new GroupLayout(panel);
		gl_panel.setHorizontalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_panel.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_panel.createParallelGroup(Alignment.LEADING, false)
							.addComponent(cmbxDirection, 0, 95, Short.MAX_VALUE)
							.addComponent(lblDirection, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(lblPlType, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						.addComponent(cmbxPLType, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblSampleType, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
						.addComponent(cmbxSampleType, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE))
					.addContainerGap(112, Short.MAX_VALUE))
		);
		gl_panel.setVerticalGroup(
			gl_panel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panel.createSequentialGroup()
					.addContainerGap()
					.addComponent(lblDirection)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(cmbxDirection, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(lblPlType)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(cmbxPLType, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(lblSampleType, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(cmbxSampleType, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(12, Short.MAX_VALUE))
		);
		panel.setLayout(gl_panel);
		// The outer GroupLayout is installed last, after every component it names has been
		// created.
		setLayout(groupLayout);
	}
}
