/*
 * A Vector of string-valued named items, with a helper that appends a new item and a linear search
 * that returns the first item whose value equals the argument, or null.
 */
package com.sysarex.lib.items;

import java.util.Vector;

public class ComboBoxStrItemList extends Vector<ComboBoxStrItem>
{
	public void addItem(String value, String name)
	{
		ComboBoxStrItem item = new ComboBoxStrItem(value, name);
		add(item);
	}

	public ComboBoxStrItem findItemByValue(String value)
	{
		for (ComboBoxStrItem item : this)
		{
			if (item.value.equals(value))
				return item;
		}
		return null;
	}
}
