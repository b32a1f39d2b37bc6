/*
 * Table model for compilation messages: addRow stores each message in itemList and adds a display
 * row of file name, line and text, and reset clears both, so while rows change only through these
 * methods, row i matches itemList entry i.
 */
package com.sysarex.core.compilation;

import com.sysarex.core.gui.panels.ColumnDefinition;
import com.sysarex.core.gui.panels.ExtendedTableModel;
import com.sysarex.lib.language.L;

import java.io.File;
import java.util.ArrayList;

/**
 * Compilation messages, one a row (file, line, text); itemList holds the message of each row.
 */
public class LogTableModel extends ExtendedTableModel {

	public ArrayList<CompilationMessage> itemList = new ArrayList<CompilationMessage>();

	@Override
	protected void initColumns() {
		columnsDef.add(new ColumnDefinition(L.t("File"), 150, defaultRendererAlignLeft, String.class));
		columnsDef.add(new ColumnDefinition(L.t("Line"), 50, defaultRendererAlignRight, String.class));
		columnsDef.add(new ColumnDefinition(L.t("Message"), 600, defaultRendererAlignLeft, String.class));
	}

	public void addRow(CompilationMessage message) {
		itemList.add(message);
		// Only the file name is shown, not its directory; a null or negative line shows as blank,
		// so a message tied to no source place leaves both cells empty.
		addRow(new Object[] {
				message.sourceCodePath == null ? "" : new File(message.sourceCodePath).getName(),
				message.line == null || message.line < 0 ? "" : message.line.toString(),
				message.message });
	}

	@Override
	public void reset() {
		// The rows and the message list are cleared together, so they stay the same length.
		super.reset();
		itemList.clear();
	}
}
