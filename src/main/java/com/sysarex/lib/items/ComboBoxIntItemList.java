/*
 * A Vector of int-valued named items, with a helper that appends a new item and a linear search
 * that returns the first item whose value matches, or null.
 */
package com.sysarex.lib.items;

import java.util.Vector;

public class ComboBoxIntItemList extends Vector<ComboBoxIntItem>
{
	public void addItem(int value, String name)
	{
		ComboBoxIntItem item = new ComboBoxIntItem(value, name);
		add(item);
	}

	public ComboBoxIntItem findItemByValue(int value)
	{
		for (ComboBoxIntItem item : this)
		{
			if (item.value == value)
				return item;
		}
		return null;
	}
}
