package com.sysarex.lib.items;

import javax.swing.JComboBox;

/**
 * Combo box item: an int value shown by its name.
 */
public class ComboBoxIntItem
{
	public int value;
	public String name;

	public ComboBoxIntItem(int value, String name)
	{
		this.value = value;
		this.name = name;
	}

	/**
	 * Selects the item with the given value; no match keeps the current selection.
	 */
	public static void selectCmbxItem(int value, JComboBox<?> cmbx)
	{
		for (int i = 0; i < cmbx.getItemCount(); i++)
		{
			if (((ComboBoxIntItem) cmbx.getItemAt(i)).value == value)
			{
				cmbx.setSelectedIndex(i);
				return;
			}
		}
	}

	@Override
	public String toString()
	{
		return name;
	}

	// items are equal by value, so a combo finds a new item made for a stored value
	@Override
	public boolean equals(Object o)
	{
		return o instanceof ComboBoxIntItem && ((ComboBoxIntItem) o).value == value;
	}

	@Override
	public int hashCode()
	{
		return value;
	}
}
