/*
 * Adds to the parameter map the fields a table row shows: a name, an optional format template, a
 * note, a usage flag and an editable flag. getReplacedFormatedName fills the template's {code}
 * placeholders from current parameter values. loadSettings and applySettings nest every key under
 * the runtime class's simple name, writing or reading the usage flag as Use beside the inherited
 * Parameters entries. This keeps rows of different subclasses that share one settings object on
 * separate keys.
 */
package com.sysarex.core.gui.components.multiselectPropertyTable;

import com.sysarex.lib.utils.FlexibleSettings;

import java.util.Date;
import java.util.Map;

public abstract class ParametersTableItem extends ParametersTableItemProperties {

	public String name = null;
	public String formatedName = null;
	public String note = null;

	private boolean used = false;
	public String _text = null;
	public boolean editable = true;

	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public String getName() {
		return name;
	}

	public String getFormatedName() {
		return formatedName;
	}

	public String getNote() {
		return note;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFormatedName(String formatedName) {
		this.formatedName = formatedName;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * Each {code} is replaced by that parameter's value: a null value gives "?", a Date goes
	 * through printDate, anything else through toString. With template "MA({period})" and period
	 * 14 the result is "MA(14)"; placeholders naming no parameter stay as written. Returns name
	 * when there is no template.
	 */
	public String getReplacedFormatedName(){

		if(formatedName==null)return name;
		String newFormatedName = formatedName;
		for(Map.Entry<String, FlexibleSettings> entry : properties.entrySet() ) {
			FlexibleSettings property = entry.getValue();			
			String paramId = entry.getKey();
			Object value = property.get("value");
			String valueStr = "?";
			if(value!=null){
				if(value instanceof Date){
					valueStr = printDate((Date)value);
				}else{
					valueStr = value.toString();
				}
			}
			newFormatedName = newFormatedName.replace("{"+paramId+"}", valueStr);
		}
		return newFormatedName;

	}
	
	@Override
	public void loadSettings(String path, FlexibleSettings settings) {
		
		// For path "Items" and a subclass Foo this writes "Items.Foo.Use" and then the inherited
		// "Items.Foo.Parameters.<code>" entries.
		String fullPath = path + "." + this.getClass().getSimpleName();
		settings.set(fullPath + ".Use", used);
		super.loadSettings(fullPath, settings);
		
	}
	
	@Override
	public void applySettings(String path, FlexibleSettings settings) {
		
		String fullPath = path + "." + this.getClass().getSimpleName();
		
		// A missing Use key leaves the current flag unchanged; any stored text other than a
		// case-insensitive "true" clears it.
		if( settings.contains(fullPath + ".Use") ) {
			this.used = Boolean.valueOf( settings.get(fullPath + ".Use").toString() );
		}		
		
		super.applySettings(fullPath, settings);
		
	}	
}
