package com.sysarex.core.gui.tables.tradelist.manageViews;

import com.sysarex.core.gui.tables.TableColumnEntry;
import com.sysarex.core.gui.tables.TableView;
import com.sysarex.core.gui.tables.databank.manageViews.Views;
import com.sysarex.core.gui.tables.tradelist.TradeListColumns;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.files.LineByLineFileReader;
import com.sysarex.lib.files.TextFileWriter;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Trade List Views
 * 
 *
 */

public class TradeListViews extends Views {
	public static final Logger Log = LoggerFactory.getLogger("TradeListViews");
	
	private static TradeListViews instance;
	
	public static TradeListViews getInstance() { 
		if(instance == null) instance = new TradeListViews();
		return instance;
	}

	private TradeListViews() {
		dirName = "tradelist";

		loadAvailableViews();
	}

	@Override
	public void addDefaultViews(ArrayList<TableView> views) {
		// Default views exist only for the "EAA" and "SQ" products; a null or other product adds
		// none.
		String app = MainApp.getProduct();
		if(app == null) return;
		
		if(app.equals("EAA")) {
			views.add(new TradeListDefaultViewEAA(this));
		}
		else if(app.equals("SQ")) {
			views.add(new TradeListDefaultViewSQ(this));
		}
	}
	
	// create a TableColumnEntry object for a given line (load from a view file)
	public TableColumnEntry createColumn(String name, String plType, String title) throws Exception {
		TableColumnEntry c = new TableColumnEntry();
		
		c.tableColumn = TradeListColumns.getInstance().findClassByName(name); // will trigger exception in case of an error (invalid class name etc.)
		
		if(plType != null && !plType.equals("")) c.plType = plType;
		if(title != null && !title.equals("")) c.title = title;
		
		return c;
	}	
	
	

	@Override
	public TableView loadFromFile(File f) throws Exception {
		LineByLineFileReader reader = null;
		try {
			TableView v = new TableView();
			v.name = SQUtils.stripExtension(f.getName());
			
			reader = new LineByLineFileReader (f);	
			while(reader.hasNextLine()) {
				try {
					String line = reader.getNextLine();
					// The limit of 3 keeps trailing empty fields, so "X,," gives three fields and
					// "X," gives two. A line with a single field throws on data[1] and is skipped
					// by the inner catch.
					String[] data = line.split(",", 3);
					
					// The title is read when there are three fields. "X,,My title" loads with the
					// default plType and title "My title". Any commas in the title stay in the last
					// field.
					v.columns.add(createColumn(data[0].trim(), data[1].trim(), data.length == 3 ? data[2].trim() : null));
										
				}
				catch(Exception e) {
					Log.error("Exc. ", e);
				}
			}
			
			return v;
			
		} catch (Exception e) {
			Log.error("Exc. ", e);
			throw new Exception("Invalid or corrupt view file. " + f.getAbsolutePath() + "\nReason: " + e.getMessage());
		}
		finally {
			if(reader != null) reader.close();
		}
		
	}

	@Override
	public void saveToFile(TableView view) throws Exception {
		String fPath = getDirPath() + File.separator + view.name + "." + "vw";
		
		try {
			TextFileWriter writer = new TextFileWriter(new File(fPath));
			
			try {
				for(TableColumnEntry c : view.columns) {
					String plType = c.plType == null ? "" : c.plType;
					String title = c.title == null ? "" : c.title;
					
					// Always writes three fields, with null values as empty text, which loadFromFile
					// reads back as unset.
					writer.writeLine(c.tableColumn.getClassName() + "," + plType + "," + title);
				}
			}
			finally {
				writer.close();
			}
		}
		catch (Exception e) {
			Log.error("Exc. ", e);
			throw e;
		}
	}

	
}
