/*
 * Defines the updates table's two string columns, left-aligned: Date (80) then ID (60). The panel
 * fills each row in that order.
 */
package com.sysarex.plugin.Function.impl.PluginManager.manageUpdates;

import com.sysarex.core.gui.panels.ColumnDefinition;
import com.sysarex.core.gui.panels.ExtendedTableModel;

public class UpdatesTableModel extends ExtendedTableModel
{

	protected void initColumns()
	{
		columnsDef.add(new ColumnDefinition("Date", 80, defaultRendererAlignLeft, String.class));
		columnsDef.add(new ColumnDefinition("ID", 60, defaultRendererAlignLeft, String.class));
	}
}
