package com.sysarex.lib.plugins;

import com.sysarex.lib.files.LineByLineFileReader;
import com.sysarex.lib.items.ComboBoxIntItem;
import com.sysarex.lib.items.ComboBoxStrItem;
import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.utils.FlexibleSettings;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.TreeMap;

/**
 * This class is used to read/write to file with settings LINE BY LINE,NOT the flexible settings
 * - see {@link FlexibleSettings}
 */
public class SQPluginSettings extends FlexibleSettings {

	public SQPluginSettings() {}

	//constructor - loads values from file
	public SQPluginSettings(File source) throws Exception {
		try {
			loadFromFile(source);
		}
		catch(Exception e) {
			// Any load failure is rethrown with the original exception kept as its cause.
			throw new Exception("ERROR!!! Invalid PluginSettings file!? Exc.", e);
		}
	}

	private void parseLine(String line) {
		// The value ends at the second '='. "a=b=c" stores "b", and "a=" splits to one part, so
		// the line is ignored.
		String values[] = line.split("=");
		//not enough data - ignore
		if(values.length < 2)
			return;
		
		String key = values[0].trim();
		
		String value = values[1];
		//ignore coments - remove comment from value
		if(value.indexOf("//") != -1) {
			value = value.substring(0, value.indexOf("//"));
		}
		//remove leading and trailing white chars (f.e \n)
		value = value.trim();
		
		set(key, value);
	}

	//load values from file
	public void loadFromFile(File file) throws Exception {
		LineByLineFileReader lineFileReader = new LineByLineFileReader(file);
		while(lineFileReader.hasNextLine()) {
			parseLine(lineFileReader.getNextLine());
		}
	}

	//save values to file
	public void saveToFile(File file) throws Exception {

		String text = "";
		
		//add sorting
		TreeMap<String, Object> tree = new TreeMap<String, Object>(getAll());
		Iterator<Entry<String, Object>> it = tree.entrySet().iterator();
		while(it.hasNext()) {
			Entry<String, Object> entry = it.next();
			
			Object val = entry.getValue();
			
			String strValue = null;
			if(val instanceof String) {
				strValue = (String)val;
			}
			else if(val instanceof Boolean) {
				strValue = ((Boolean) val).toString();
			}		
			else if(val instanceof Byte) {
				strValue = ((Byte) val).toString();
			}		
			else if(val instanceof Integer) {
				strValue = ((Integer) val).toString();
			}
			else if(val instanceof Long) {
				strValue = ((Long) val).toString();
			}	
			else if(val instanceof Float) {
				strValue = ((Float) val).toString();
			}	
			else if(val instanceof Double) {
				strValue = ((Double) val).toString();
			}
			else if(val instanceof SQTime) {
				// SQTime is saved as milliseconds and combo items as their value only. On load
				// every value comes back as a String.
				strValue = Long.valueOf(((SQTime) val).getMilis()).toString();
			}		
			else if(val instanceof ComboBoxIntItem) {
				strValue = Integer.valueOf(((ComboBoxIntItem) val).value).toString();
			}		
			else if(val instanceof ComboBoxStrItem) {
				strValue = ((ComboBoxStrItem) val).value;
			}
			
			//not supported variable type
			if(strValue == null)
				continue;

			//save this value
			text += entry.getKey() + "=" + strValue + "\n";
		}
		
		SQUtils.stringToFile(file, text);
	}
}
