/*
 * Adapts the generic TableColumn contract to columns that show strategy results: each Object-based
 * override casts its argument to SQResultsGroup and delegates to the typed overload, so subclasses
 * implement displayString and override only the typed defaults they need. Passing any other object
 * type throws ClassCastException. By default export text equals display text, getValue returns
 * null, setValue changes nothing and returns true, and text is black. Header names are built from
 * the data type, direction, sample type and PL type, and out-of-sample columns get a tinted
 * background.
 */
package com.sysarex.lib.databank;

import com.sysarex.core.gui.tables.TableColumn;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.settings.SQConst;
import com.sysarex.lib.utils.SQUtils;

import java.awt.Color;

public abstract class DatabankColumn extends TableColumn {

	public abstract String displayString(SQResultsGroup strategyResults, String dataType, String direction, String sampleType, String plType) throws Exception;
	
	public String exportString(SQResultsGroup strategyResults, String dataType, String direction, String sampleType, String plType) throws Exception {
		return displayString(strategyResults, dataType, direction, sampleType, plType);
	}
	
	public Object getValue(SQResultsGroup strategyResults, String dataType, String direction, String sampleType, String plType) throws Exception {
		return null;
	}
	
	public boolean setValue(SQResultsGroup strategyResults, Object newValue, String dataType, String databankName) {
		return true;
	}
		
	public Color getColorByValue(SQResultsGroup strategyResults, String dataType, String direction, String sampleType, String plType) throws Exception {
		return Color.BLACK;
	}
	
	@Override
	public String displayString(Object value, String dataType, String direction, String sampleType, String plType) throws Exception {
		return displayString((SQResultsGroup)value, dataType, direction, sampleType, plType);
	}
	
	@Override
	public String exportString(Object value, String dataType, String direction, String sampleType, String plType) throws Exception {
		return exportString((SQResultsGroup)value, dataType, direction, sampleType, plType);
	}
		
	@Override
	public Object getValue(Object value, String dataType, String direction, String sampleType, String plType) throws Exception {
		return getValue((SQResultsGroup)value, dataType, direction, sampleType, plType);
	}
	
	@Override
	public boolean setValue(Object value, Object newValue, String dataType, String databankName) {
		return setValue((SQResultsGroup)value, newValue, dataType, databankName);
	}
		
	@Override
	public Color getColorByValue(Object value, String dataType, String direction, String sampleType, String plType) throws Exception {
		return getColorByValue((SQResultsGroup)value, dataType, direction, sampleType, plType);
	}
	
		
	@Override
	public String getFullName(String dataType, String direction, String sampleType, String plType) {
		// Each non-null part becomes its label followed by ", " except the PL type; null parts are
		// left out entirely.
		String _dataType = dataType == null ? "" : SQConst.dataTypeToString(dataType, true) + ", ";
		String _direction = direction == null ? "" : SQConst.directionToString(direction, true) + ", ";
		String _sampleType = sampleType == null ? "" : SQConst.sampleTypeToString(sampleType, true) + ", ";
		String _plType = plType == null ? "" : SQConst.plTypeToString(plType, true);
		
		String options = "";
		options = _dataType + _direction + _sampleType + _plType;
		
		// If the PL type is null the text ends in ", "; trim leaves a trailing comma that is
		// passed to replaceLast to strip it, so with only the direction set the result is the
		// column name followed by the direction label in parentheses.
		if ( !options.equals("") ) {
			options = options.trim();
			if ( options.endsWith(",") )
				options = SQUtils.replaceLast(options, ",", "");
			options = " (" + options + ")";
		}
		
		return getColumnName() + options;
	}
	
	@Override
	public String getShortName(String dataType, String direction, String sampleType, String plType) {
		// Unlike getFullName, default selections (data type Main, direction All, sample type All,
		// PL type global) are also omitted, so a column with all defaults shows just its column
		// name.
		String _dataType = dataType == null || dataType.equals("Main") ? "" : SQConst.dataTypeToString(dataType, true) + ", ";
		String _direction = direction == null || direction.equals("All") ? "" : SQConst.directionToString(direction, true) + ", ";
		String _sampleType = sampleType == null || sampleType.equals("All") ? "" : SQConst.sampleTypeToString(sampleType, true) + ", ";
		String _plType = plType == null || plType.equals("global") ? "" : SQConst.plTypeToString(plType, true);
		
		String options = "";
		options = _dataType + _direction + _sampleType + _plType;
		
		if ( !options.equals("") ) {
			options = options.trim();
			if ( options.endsWith(",") )
				options = SQUtils.replaceLast(options, ",", "");
			options = " (" + options + ")";
		}
		
		return getColumnName() + options;
	}
	
	@Override
	public String[] getCategories() {
		// No categories are defined at this level; null is returned.
		return null;
	}
	
	public Color getBackgroundColor(SQResultsGroup res, String dataType, String direction, String sampleType,
			String plType) {
		// Only the three OutOfSample sample types get the tinted background; null or any other
		// sample type gives white.
		if ( sampleType != null && (sampleType.equals("OutOfSample1") || sampleType.equals("OutOfSample2") || sampleType.equals("OutOfSample3")) ) {
			return new Color(233, 239, 248);
		}
		return Color.WHITE;
	}
	
	@Override
	public Color getBackgroundColor(Object res, String dataType, String direction, String sampleType, String plType) throws Exception {
		return getBackgroundColor((SQResultsGroup)res, dataType, direction, sampleType, plType);
	}

}
