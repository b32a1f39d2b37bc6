package com.sysarex.lib.items;

import javax.swing.JComboBox;

/**
 * Plain combo box whose value is the selected item.
 */
public class ListComboBox extends JComboBox<Object>
{
	public Object getValue()
	{
		return getSelectedItem();
	}
}
