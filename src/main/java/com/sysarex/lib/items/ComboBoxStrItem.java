package com.sysarex.lib.items;

import java.util.Objects;

import javax.swing.JComboBox;

/**
 * Combo box item: a String value (a key) shown by its name.
 */
public class ComboBoxStrItem
{
	public String value;
	public String name;

	public ComboBoxStrItem(String value, String name)
	{
		this.value = value;
		this.name = name;
	}

	/**
	 * Selects the item with the given value; no match keeps the current selection.
	 */
	public static void selectCmbxItem(String value, JComboBox<?> cmbx)
	{
		for (int i = 0; i < cmbx.getItemCount(); i++)
		{
			if (Objects.equals(((ComboBoxStrItem) cmbx.getItemAt(i)).value, value))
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
		return o instanceof ComboBoxStrItem && Objects.equals(((ComboBoxStrItem) o).value, value);
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode(value);
	}
}
