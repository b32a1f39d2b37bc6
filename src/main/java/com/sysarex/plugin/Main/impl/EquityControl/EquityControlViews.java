/*
 * Reads and writes table view definitions as comma-separated text files with one column per line.
 * The private constructor assigns dirName and then calls the inherited loadAvailableViews.
 * saveToFile writes each column as its class name followed by five optional fields, using blanks
 * for nulls. loadFromFile splits each line back into those six fields, and createColumn turns
 * blanks into unset fields and looks the class name up in DatabankColumns. No default views are
 * added.
 */
package com.sysarex.plugin.Main.impl.EquityControl;

import com.sysarex.core.databanks.DatabankColumns;
import com.sysarex.core.gui.tables.TableColumn;
import com.sysarex.core.gui.tables.TableColumnEntry;
import com.sysarex.core.gui.tables.TableView;
import com.sysarex.core.gui.tables.databank.manageViews.Views;
import com.sysarex.lib.files.LineByLineFileReader;
import com.sysarex.lib.files.TextFileWriter;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EquityControlViews extends Views {

	public static final Logger Log = LoggerFactory.getLogger("EquityControlViews");
	
    private static EquityControlViews instance = null;
	/**
	 * Lazily creates the single instance on the first call, which runs the constructor and its
	 * view loading.
	 */
	public static EquityControlViews getInstance(){
		if(instance == null) instance = new EquityControlViews();
		return instance;
	}
	
	private EquityControlViews(){
		dirName = "equityControl";
		loadAvailableViews();
	}

	public void addDefaultViews(ArrayList<TableView> list){

        // no default views
   	}

    public TableView loadFromFile(File file) throws Exception {
    	   		
    	try{    	
    		TableView view = new TableView();
    		// The view name comes from the file name passed through SQUtils.stripExtension, which
    		// pairs with saveToFile building the file name from view.name plus ".vw".
    		view.name = SQUtils.stripExtension(file.getName());

    		LineByLineFileReader fr = new LineByLineFileReader(file);
    		try{
    		while(fr.hasNextLine()){
    			// A limit of 6 keeps trailing empty fields, so "X,,,,," gives six entries. A line
    			// with fewer than five fields throws, and the catch below reports the file as
    			// invalid.
    			String[] arr = fr.getNextLine().split(",", 6);
    			
    			// The title is taken when there are six fields. Any commas in the title stay in
    			// the last field.
    			TableColumnEntry column = createColumn(arr[0].trim(), arr[1].trim(), arr[2].trim(), arr[3].trim(), arr[4].trim(), (arr.length == 6) ? arr[5].trim() : null);
    	    	view.columns.add(column);
    	    }
    		}finally{
			// Closes the reader even when a line fails to parse, before the outer catch wraps the
			// error.
			fr.close();
    		}

			return view;
			
    	}catch(Exception e){
    		Log.error("Exc. ", e);
    		// Any exception from reading, splitting or building columns is replaced by a new
    		// Exception carrying the path and the original message, so the original stack trace
    		// appears only in the log.
    		throw new Exception("Invalid or corrupt view file. " + file.getAbsolutePath() + "\nReason: " + e.getMessage());
    	}
    }
   
    // saves the view to a .vw file in the views directory, one column per line
   	public void saveToFile(TableView view) throws Exception {
   		String name = view.name;
   		
   		String fullPath = getDirPath() + File.separator + name + "." + "vw";
   		
   		try{
   			TextFileWriter fw = new TextFileWriter(new File(fullPath));
   			
   			try{
   			for(TableColumnEntry c : view.columns){
   				
   				String dataType = "";
   				// Null fields become empty strings, so every line has six comma-separated fields;
   				// createColumn turns them back into unset fields on load.
   				if(!(c.dataType == null)) dataType = c.dataType;
   				String direction = "";
   				if(!(c.direction == null)) direction = c.direction;
   				String sampleType = "";
   				if(!(c.sampleType == null)) sampleType = c.sampleType;
   				String plType = "";
   				if(!(c.plType == null)) plType = c.plType;
   				String title = "";
   				if(!(c.title == null)) title = c.title;
   				
   				// Line format: class name, dataType, direction, sampleType, plType, title.
   				fw.writeLine(c.tableColumn.getClassName() + "," + dataType + "," + direction  + "," + sampleType  + "," + plType  + "," + title);
   				
   			}
   			}finally{
   			fw.close();
   			}
   			
   		}catch(Exception e){
   			Log.error("Exc. ", e);
   			// Logs and rethrows the same exception unchanged, whereas loadFromFile wraps its
   			// errors.
   			throw e;
   		}

   	}
   	
   	private TableColumnEntry createColumn(String col, String dataType, String direction, String sampleType, String plType, String title) throws Exception{
   		
   		TableColumnEntry column = new TableColumnEntry();
		// The first field is looked up by class name and cast to TableColumn; a failing cast
		// throws and is reported through loadFromFile's catch.
		column.tableColumn = (TableColumn) DatabankColumns.getInstance().findClassByName(col);
		// Empty strings leave the field unset, which undoes saveToFile's null-to-empty conversion,
		// so a null field survives a save and reload.
		if( !(dataType == null || dataType.equals("")) ) column.dataType = dataType;
		if( !(direction == null || direction.equals("")) ) column.direction = direction;
		if( !(sampleType == null || sampleType.equals("")) ) column.sampleType = sampleType;
		if( !(plType == null || plType.equals("")) ) column.plType = plType;
		if( !(title == null || title.equals("")) ) column.title = title;
		
		return column;
   	}
   	
}
