package com.sysarex.plugin.Main.impl.EquityControl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.jidesoft.grid.PropertyTable;
import com.sysarex.lib.snippets.SnippetsTestData;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EquityControlPanelTest {

	@TempDir
	Path dataDir;

	private static PropertyTable propertyTable(Container container) {
		for (Component c : container.getComponents()) {
			if (c instanceof PropertyTable table)
				return table;
			if (c instanceof Container inner && propertyTable(inner) != null)
				return propertyTable(inner);
		}
		return null;
	}

	/**
	 * The Moving Average's Period (10 at first) typed into its spinner cell: Apply takes it while
	 * the cell is still being edited, and Enter ends the edit with it.
	 */
	@Test
	void typedPeriodIsTheOneApplyUses() throws Exception {
		SnippetsTestData.setUp(dataDir, "EquityControl");
		EquityControlPanel panel = new EquityControlPanel("EquityControl");
		PropertyTable table = propertyTable(panel);

		table.editCellAt(0, 1);
		JFormattedTextField typed = ((JSpinner.DefaultEditor) ((JSpinner) table.getEditorComponent()).getEditor()).getTextField();
		typed.setText("3");
		assertEquals(3, panel.getSettings().get("Types.MovingAverage.Parameters.Period"));

		table.editCellAt(0, 1);
		typed.setText("4");
		typed.postActionEvent(); // what Enter does in the focused field
		assertFalse(table.isEditing());
		assertEquals(4, table.getValueAt(0, 1));
	}
}
