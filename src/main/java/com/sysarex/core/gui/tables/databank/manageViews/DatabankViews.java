/*
 * Keeps one lazily created instance, whose constructor sets the folder name and loads the views,
 * and reads and writes each view as a text file of comma-separated column lines. Loading resolves
 * each line's class name through the DatabankColumns registry and turns blank fields into null.
 * Saving writes null fields as empty strings, so the same entries come back on the next load.
 * addDefaultViews builds the "Default" view from the registry.
 */
package com.sysarex.core.gui.tables.databank.manageViews;

import com.sysarex.core.databanks.DatabankColumns;
import com.sysarex.core.gui.tables.TableColumn;
import com.sysarex.core.gui.tables.TableColumnEntry;
import com.sysarex.core.gui.tables.TableView;
import com.sysarex.lib.databank.DatabankColumn;
import com.sysarex.lib.files.LineByLineFileReader;
import com.sysarex.lib.files.TextFileWriter;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Databank views, ".vw" files in settings/databank with one line per column:
 * Class,dataType,direction,sampleType,plType,title (empty = not set).
 */
public class DatabankViews extends Views {

	private static DatabankViews instance = null;

	public static DatabankViews getInstance() {
		// Not synchronized; the first caller creates the instance and loads the views.
		if (instance == null) instance = new DatabankViews();
		return instance;
	}

	private DatabankViews() {
		dirName = "databank";
		loadAvailableViews();
	}

	/**
	 * The built-in "Default" view: every available databank column, in the registry's order.
	 */
	@Override
	public void addDefaultViews(ArrayList<TableView> views) {
		TableView view = new TableView();
		view.name = "Default";
		for (DatabankColumn column : DatabankColumns.getInstance().getAvailableClasses())
			view.columns.add(new TableColumnEntry(column));
		views.add(view);
	}

	@Override
	public TableView loadFromFile(File file) throws Exception {
		TableView view = new TableView();
		// The view is named after the file, without its extension.
		view.name = SQUtils.stripExtension(file.getName());

		LineByLineFileReader reader = new LineByLineFileReader(file);
		try {
			while (reader.hasNextLine()) {
				// The limit of 6 keeps any commas after the fifth inside the title. Example:
				// "A,B,,,,x, y" gives data type "B", a null direction, sample and P/L type, and
				// the title "x, y".
				String[] f = reader.getNextLine().split(",", 6);
				// The registry lookup is cast straight to TableColumn; a short line leaves its
				// missing fields null.
				TableColumnEntry c = new TableColumnEntry((TableColumn) DatabankColumns.getInstance().findClassByName(f[0].trim()),
						value(f, 1), value(f, 2), value(f, 3), value(f, 4));
				c.title = value(f, 5);
				view.columns.add(c);
			}
		} finally {
			// Closed even when a line fails, and the exception still reaches the caller.
			reader.close();
		}
		return view;
	}

	private static String value(String[] fields, int i) {
		// An index past the end or a blank field gives null; any other field comes back trimmed.
		return i < fields.length && !fields[i].trim().equals("") ? fields[i].trim() : null;
	}

	@Override
	public void saveToFile(TableView view) throws Exception {
		// Written to the view's name plus ".vw" in the views folder, which is the name
		// loadFromFile gives back.
		TextFileWriter writer = new TextFileWriter(new File(getDirPath() + File.separator + view.name + ".vw"));
		try {
			for (TableColumnEntry c : view.columns) {
				writer.writeLine(c.tableColumn.getClassName() + "," + text(c.dataType) + "," + text(c.direction) + ","
						+ text(c.sampleType) + "," + text(c.plType) + "," + text(c.title));
			}
		} finally {
			writer.close();
		}
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}
