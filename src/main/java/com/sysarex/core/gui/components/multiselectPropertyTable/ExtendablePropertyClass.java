/*
 * Gives a parameter-holding object a display name, its runtime class's simple name, appended text
 * logging under the application's data path, and a one-line summary of its parameter values. The
 * parameter map comes from ParametersTableItemProperties, so toStringNameWithParams reads whatever
 * parameters a subclass has registered there.
 */
package com.sysarex.core.gui.components.multiselectPropertyTable;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.items.ComboBoxIntItem;
import com.sysarex.lib.utils.FlexibleSettings;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

public abstract class ExtendablePropertyClass extends ParametersTableItemProperties {

	private String name;
	private String className = null;	// see getClassName()
	public boolean predefinedClass = false;

	/**
	 * Looks up the simple name of the runtime subclass on the first call and reuses it afterwards,
	 * so each subclass reports its own name rather than this class's.
	 */
	public String getClassName() {
		if(className == null) {
			className = this.getClass().getSimpleName();
		}
		return className;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return this.name;
	}
	
	
	
	/**
	 * Appends one line ending in CR LF to <dataPath>/log/<filename>.log, creating the file if it
	 * is absent; an IOException from opening, writing or closing is caught and not reported to the
	 * caller.
	 */
	public void logToFile(String filename, String text) {		
		String fullfilename = MainApp.getDataPath() + "/log/"+ filename+".log";
		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new FileWriter(fullfilename, true));
			out.write(text + "\r\n");
		} catch (IOException e) {
		} finally {
			if(out != null) {
				try { out.close(); } catch (IOException e) { }
			}
		}
	}
	

	/**
	 * For name Trend and two parameters holding 14 and 2.5 this gives "Trend (14, 2.5)", with
	 * values in HashMap iteration order, which need not match the order they were added.
	 * Integer-list parameters contribute the selected item's numeric value, all others the stored
	 * value's string form.
	 */
	public String toStringNameWithParams() {
		String str = name + " (";
		int i = 0;
		for(Map.Entry<String, FlexibleSettings> entry : properties.entrySet() ) {
			FlexibleSettings parameter = entry.getValue();
			if( parameter.getInt("type") == ParametersTableItemProperties.TYPE_INT_LIST  ) {
				ComboBoxIntItem item = (ComboBoxIntItem) parameter.get("value");
				str += item.value;
			} else {
				str += parameter.get("value");
			}
			// The counter keeps the separator off the last entry.
			if(i < properties.size() - 1) {
				str += ", ";
			}
			i++;
		}
		str += ")";
		return str;
	}
	
}
