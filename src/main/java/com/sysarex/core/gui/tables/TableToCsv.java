package com.sysarex.core.gui.tables;

import com.sysarex.lib.files.TextFileWriter;
import com.sysarex.lib.utils.SQUtils;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes a table as it is ordered on screen to a CSV file: a header line with the column names,
 * then one line per row, values separated by ','. A value holding ',' or '"' is quoted.
 */
public class TableToCsv {
	public static final Logger Log = LoggerFactory.getLogger(TableToCsv.class);

	/** Writes each cell's value (toString); a null file (chooser cancelled) writes nothing. */
	public static void export(JTable table, String file) {
		export(table, file, false);
	}

	/** shownText writes each cell's text as its renderer draws it instead of its value. */
	static void export(JTable table, String file, boolean shownText) {
		if (file == null) return;
		TextFileWriter writer = null;
		try {
			writer = new TextFileWriter(new File(file));
			ArrayList<String> values = new ArrayList<>();
			for (int c = 0; c < table.getColumnCount(); c++) values.add(csvValue(table.getColumnName(c)));
			writer.writeLine(String.join(",", values));

			for (int r = 0; r < table.getRowCount(); r++) {
				values.clear();
				for (int c = 0; c < table.getColumnCount(); c++) {
					Object value = table.getValueAt(r, c);
					if (shownText) {
						Component cell = table.prepareRenderer(table.getCellRenderer(r, c), r, c);
						if (cell instanceof JLabel) value = ((JLabel) cell).getText();
					}
					values.add(csvValue(value));
				}
				writer.writeLine(String.join(",", values));
			}
			writer.close();
		} catch (Exception e) {
			Log.error("Exc.", e);
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception closeExc) {
					Log.error("Exc.", closeExc);
				}
			}
			SQUtils.showExceptionDialog(e);
		}
	}

	private static String csvValue(Object value) {
		String s = value == null ? "" : value.toString();
		if (s.contains(",") || s.contains("\"")) s = "\"" + s.replace("\"", "\"\"") + "\"";
		return s;
	}
}
