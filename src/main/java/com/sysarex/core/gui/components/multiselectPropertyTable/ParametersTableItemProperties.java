/*
 * Holds a map from parameter code to a small FlexibleSettings record that subclasses fill through
 * the add methods and read or change through typed getters and setters. Each record has a name,
 * description, type and value, plus min, max and step or a list depending on type. loadSettings
 * copies each current value into a shared settings object under <path>.Parameters.<code>, and
 * applySettings reads those entries back, parsing each text by the parameter's type. List
 * parameters keep the selected ComboBox item as their value but are saved by the item's plain
 * value. Dates pass through the shared short date format both ways.
 */
package com.sysarex.core.gui.components.multiselectPropertyTable;

import com.sysarex.lib.items.ComboBoxIntItem;
import com.sysarex.lib.items.ComboBoxIntItemList;
import com.sysarex.lib.items.ComboBoxStrItem;
import com.sysarex.lib.items.ComboBoxStrItemList;
import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.utils.FlexibleSettings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.jfree.util.Log;

public class ParametersTableItemProperties {

	// common items
	public static final SimpleDateFormat df = new SimpleDateFormat(SQTime.shortDateFormat);
	/**
	 * Type codes stored under each record's "type" key; they decide how a value is read, set,
	 * saved and parsed back.
	 */
	public static final int TYPE_INT = 1;
	public static final int TYPE_DOUBLE = 2;
	public static final int TYPE_BOOLEAN = 3;
	public static final int TYPE_INT_LIST = 4;
	public static final int TYPE_STR_LIST = 5;
	public static final int TYPE_TIME = 10;
	public static final int TYPE_DATE = 20;
	public static final int TYPE_STRING = 30;
	
	/**
	 * Keyed by parameter code; adding a parameter with an existing code replaces the earlier
	 * record.
	 */
	protected HashMap<String, FlexibleSettings> properties = new HashMap<String, FlexibleSettings>();

	public ParametersTableItemProperties() {

	}

	/**
	 * Returns the map itself, so changes made through it change this object's parameters.
	 */
	public HashMap<String, FlexibleSettings> getProperties() {
		return this.properties;
	}

	/**
	 * Time values are stored as plain ints and parsed back with Integer.valueOf.
	 */
	protected void addTimeParameter(String code, String name, int value) {
		addTimeParameter(code, name, value, null);
	}
	
	protected void addTimeParameter(String code, String name, int value, String description) {
		FlexibleSettings property = new FlexibleSettings();
		property.set("name", name);
		property.set("description", description);
		property.set("type", TYPE_TIME);
		property.set("value", value);

		properties.put(code, property);
	}
	
	protected void addStringParameter(String code, String name, String value) {
		addStringParameter(code, name, value, null);
	}
	
	protected void addStringParameter(String code, String name, String value, String description) {
		FlexibleSettings property = new FlexibleSettings();
		property.set("name", name);
		property.set("description", description);
		property.set("type", TYPE_STRING);
		property.set("value", value);
		
		properties.put(code, property);
	}
	
	protected void addDateParameter(String code, String name, Date value) {
		addDateParameter(code, name, value, null);
	}
	
	protected void addDateParameter(String code, String name, Date value, String description) {
		FlexibleSettings property = new FlexibleSettings();
		property.set("name", name);
		property.set("description", description);
		property.set("type", TYPE_DATE);
		property.set("value", value);
		
		properties.put(code, property);
	}

	protected void addBooleanParameter(String code, String name, boolean value) {
		addBooleanParameter(code, name, value, null);
	}

	protected void addBooleanParameter(String code, String name, boolean value, String description) {
		FlexibleSettings property = new FlexibleSettings();
		property.set("name", name);
		property.set("description", description);
		property.set("type", TYPE_BOOLEAN);
		property.set("value", value);

		properties.put(code, property);
	}


	protected void addIntParameter(String code, String name, int value, int min, int max, int step) {
		addIntParameter(code, name, value, min, max, step, null);
	}
	
	/**
	 * min, max and step are stored in the record; setIntParameterValue and setPropertyValue do not
	 * compare values against them.
	 */
	protected void addIntParameter(String code, String name, int value, int min, int max, int step, String description) {
		FlexibleSettings property = new FlexibleSettings();
		property.set("name", name);
		property.set("description", description);
		property.set("type", TYPE_INT);
		property.set("value", value);
		property.set("min", min);
		property.set("max", max);
		property.set("step", step);

		properties.put(code, property);
	}
	
	protected void addDoubleParameter(String code, String name, double value, double min, double max, double step) {
		addDoubleParameter(code, name, value, min, max, step, null);
	}
	
	protected void addDoubleParameter(String code, String name, double value, double min, double max, double step, String description) {
		FlexibleSettings property = new FlexibleSettings();
		property.set("name", name);
		property.set("description", description);
		property.set("type", TYPE_DOUBLE);
		property.set("value", value);
		property.set("min", min);
		property.set("max", max);
		property.set("step", step);

		properties.put(code, property);
	}


	protected void addComboBoxParameter(String code, String name, ComboBoxIntItemList comboboxItemList) {
		addComboBoxParameter(code, name, comboboxItemList, null);
	}
	
	protected void addComboBoxParameter(String code, String name, ComboBoxStrItemList comboboxItemList) {
		addComboBoxParameter(code, name, comboboxItemList, null);
	}	
	
	protected void addComboBoxParameter(String code, String name, ComboBoxStrItemList comboboxItemList, String description) {

		FlexibleSettings property = new FlexibleSettings();
		property.set("name", name);
		property.set("description", description);
		property.set("type", TYPE_STR_LIST);
		// The initial selection is the first list item, or null for an empty list.
		property.set("value", (comboboxItemList.size() > 0 ? comboboxItemList.get(0) : null));
		property.set("list", comboboxItemList);

		properties.put(code, property);


	}
	
	/**
	 * Same as the string-list version but typed TYPE_INT_LIST, so getIntParameterValue and
	 * setIntParameterValue treat the selection as a number.
	 */
	protected void addComboBoxParameter(String code, String name, ComboBoxIntItemList comboboxItemList, String description) {

		FlexibleSettings property = new FlexibleSettings();
		property.set("name", name);
		property.set("description", description);
		property.set("type", TYPE_INT_LIST);
		property.set("value", (comboboxItemList.size() > 0 ? comboboxItemList.get(0) : null));
		property.set("list", comboboxItemList);

		properties.put(code, property);

	}

	/**
	 * Returns the raw stored value, which for list parameters is the selected item rather than its
	 * plain value.
	 */
	protected Object getParameter(String code) throws ParameterDoesntExistException {

		FlexibleSettings parameter = properties.get(code);
		if (parameter == null) {
			throw new ParameterDoesntExistException(code);
		}

		return parameter.get("value");

	}

	/**
	 * For integer-list parameters returns the selected item's value; for any other type reads the
	 * stored value through FlexibleSettings.getInt.
	 */
	protected int getIntParameterValue(String code) throws ParameterDoesntExistException {

		FlexibleSettings parameter = properties.get(code);
		if (parameter == null) {
			throw new ParameterDoesntExistException(code);
		}

		if ( parameter.getInt("type") == TYPE_INT_LIST ) {
			ComboBoxIntItem item = (ComboBoxIntItem) parameter.get("value");
			return item.value;
		
		} else {
			return parameter.getInt("value");
		}
		
	}
	
	/**
	 * For string-list parameters returns the selected item's value; otherwise reads the stored
	 * value through getString.
	 */
	protected String getStringParameterValue(String code) throws ParameterDoesntExistException {

		FlexibleSettings parameter = properties.get(code);
		if (parameter == null) {
			throw new ParameterDoesntExistException(code);
		}
		
		if ( parameter.getInt("type") == TYPE_STR_LIST ) {
			ComboBoxStrItem item = (ComboBoxStrItem) parameter.get("value");
			return item.value;
		
		} else {
			return parameter.getString("value");
		}
		
	}

	/**
	 * Reads the stored value through getDouble; unlike the int and string getters it has no list
	 * case.
	 */
	public double getDoubleParameterValue(String code) throws ParameterDoesntExistException {

		FlexibleSettings parameter = properties.get(code);
		if (parameter == null) {
			throw new ParameterDoesntExistException(code);
		}

		return parameter.getDouble("value");

	}
	
	/**
	 * Casts the stored value to Date, so it suits TYPE_DATE parameters.
	 */
	public Date getDateParameterValue(String code) throws ParameterDoesntExistException{
		
		FlexibleSettings parameter = properties.get(code);
		if (parameter == null) {
			throw new ParameterDoesntExistException(code);
		}
		
		return (Date)parameter.get("value");	
	}
	

	/**
	 * TYPE_INT stores the number directly; TYPE_INT_LIST stores whatever findItemByValue returns
	 * for the number; any other type throws IllegalArgumentException after the existence check.
	 */
	public void setIntParameterValue(String code, int value) throws Exception {

		FlexibleSettings parameter = properties.get(code);
		if (parameter == null) {
			throw new ParameterDoesntExistException(code);
		}

		if( parameter.getInt("type") == TYPE_INT ) {
			parameter.set("value", value);

		} else if ( parameter.getInt("type") == TYPE_INT_LIST ) {
			// list parameters hold the matching item, not the raw number
			ComboBoxIntItemList comboboxIntItemList = (ComboBoxIntItemList) parameter.get("list");
			parameter.set("value", comboboxIntItemList.findItemByValue(value));
			
		} else {
			throw new IllegalArgumentException("Parameter '" + code + "'must be a integer.");
		}
	}
	
	/**
	 * Only TYPE_DOUBLE parameters accept a new value; every other type throws
	 * IllegalArgumentException.
	 */
	public void setDoubleParameterValue(String code, double value) throws Exception {

		FlexibleSettings parameter = properties.get(code);
		if (parameter == null) {
			throw new ParameterDoesntExistException(code);
		}

		if( parameter.getInt("type") == TYPE_DOUBLE ) {
			parameter.set("value", value);

		} else {
			throw new IllegalArgumentException("Parameter '" + code + "'must be a double.");
		}
	}	
	
	/**
	 * Returns null for an unknown code, which applySettings uses to skip keys that name no
	 * parameter.
	 */
	public FlexibleSettings findPropertyByKey(String key) {
		return properties.get(key);
	}


	/**
	 * Writes into settings rather than reading: for path "A.Foo" and code "period" holding 14 it
	 * sets "A.Foo.Parameters.period" to 14. List parameters are written as the selected item's
	 * value and dates as printDate text, so applySettings can parse each back.
	 */
	public void loadSettings(String path, FlexibleSettings settings) {

		String parametersPathPrefix = path + ".Parameters.";

		for(Map.Entry<String, FlexibleSettings> entry : properties.entrySet() ) {
			String code = entry.getKey();
			FlexibleSettings parameter = entry.getValue();

			if( parameter.getInt("type") == TYPE_INT_LIST  ) {
				ComboBoxIntItem item = (ComboBoxIntItem) parameter.get("value");					
				settings.set( parametersPathPrefix + code, item.value);

			} else if ( parameter.getInt("type") == TYPE_STR_LIST  ) {
				ComboBoxStrItem item = (ComboBoxStrItem) parameter.get("value");					
				settings.set( parametersPathPrefix + code, item.value);
				
			} else if (parameter.getInt("type") == TYPE_DATE){
				
				settings.set( parametersPathPrefix + code, printDate((Date)parameter.get("value")));
				
			} else {
				settings.set( parametersPathPrefix + code, parameter.get("value"));
			}

		}		


	}
	
	public void applySettings(String path, FlexibleSettings settings) {
		String parametersPathPrefix = path + ".Parameters.";
		// Walks every key in settings; a key becomes a parameter code once the prefix is removed,
		// so "A.Foo.Parameters.period" yields "period" for path "A.Foo". Keys matching no code are
		// skipped.
		for(String key : settings.getAllKeys()) {
			Object value = settings.get(key);				
			key = key.replaceAll(parametersPathPrefix, "");

			FlexibleSettings property = findPropertyByKey(key);
			if(property != null) {
				setPropertyValue(property, value.toString());
			}				

		}
	}
	/**
	 * Converts saved text by the record's type; non-numeric text for a numeric type throws
	 * NumberFormatException up through applySettings, and list types store whatever
	 * findItemByValue returns for the text.
	 */
	private void setPropertyValue(FlexibleSettings property, String strValue) {

		switch(property.getInt("type")) {
		case TYPE_INT:
			property.set("value", Integer.valueOf(strValue));
			break;

		case TYPE_DOUBLE:
			property.set("value", Double.valueOf(strValue));
			break;

		case TYPE_BOOLEAN:
			property.set("value", Boolean.valueOf(strValue));                            				
			break;

		case TYPE_INT_LIST:
			ComboBoxIntItemList comboboxIntItemList = (ComboBoxIntItemList) property.get("list");
			ComboBoxIntItem itemInt = comboboxIntItemList.findItemByValue(Integer.valueOf(strValue));
			property.set("value", itemInt);
			break;
			
		case TYPE_STR_LIST:
			ComboBoxStrItemList comboboxStrItemList = (ComboBoxStrItemList) property.get("list");
			ComboBoxStrItem itemStr = comboboxStrItemList.findItemByValue(strValue);
			property.set("value", itemStr);
			break;
			
		case TYPE_TIME:
			property.set("value", Integer.valueOf(strValue));
			break;

		case TYPE_DATE:
			// parseDate already falls back to the current time when the text does not parse, so a
			// bad date becomes the time of loading.
			Date date = new Date();
			try{
				date = parseDate(strValue);
			}catch(Exception e){
				Log.error("Exc.", e);
			}
			property.set("value", date);			
			break;
			
		case TYPE_STRING:
			property.set("value", strValue);
			break;
		}

	}
	
	/**
	 * Parses with the shared short date format and returns the time of the call instead of
	 * throwing when parsing fails.
	 */
	protected Date parseDate(String text){
		
		Date dt = new Date();
		
		try{
			dt = df.parse(text);
		}catch(Exception e){
			
		}
		return dt;
	}
	
	/**
	 * Uses the same format parseDate reads, so saved dates come back at that format's precision;
	 * returns null if formatting throws.
	 */
	protected String printDate(Date dt){
		
		String dtm = null;
		
		try{
			dtm = df.format(dt);
			
		}catch(Exception e){
		}	
		
		return dtm;
	}	
}
