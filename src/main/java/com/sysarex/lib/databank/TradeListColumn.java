/*
 * Adapts the generic TableColumn contract to trade-list columns: each Object-based override casts
 * its argument to SQOrder and delegates to a typed overload that keeps only the PL type, ignoring
 * data type, direction and sample type. Header names append the PL type label in parentheses when
 * one is given, and the background color depends on the order's own sample type.
 */
package com.sysarex.lib.databank;

import com.sysarex.core.gui.tables.TableColumn;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.settings.SQConst;

import java.awt.Color;

public abstract class TradeListColumn extends TableColumn {

	public abstract String displayString(SQOrder order, String plType);
	
	public String exportString(SQOrder order, String plType) {
		return displayString(order, plType);
	}
	
	public Object getValue(SQOrder order, String plType) {
		return null;
	}
	
	/**
	 * By default setValue changes nothing and returns true.
	 */
	public boolean setValue(SQOrder order, Object newValue) {
		return true;
	}
		
	public Color getColorByValue(SQOrder order, String plType) {
		return Color.BLACK;
	}
	
	@Override
	public String displayString(Object value, String dataType, String direction, String sampleType, String plType) {
		return displayString((SQOrder)value, plType);
	}
	
	@Override
	public String exportString(Object value, String dataType, String direction, String sampleType, String plType) {
		return exportString((SQOrder)value, plType);
	}
		
	@Override
	public Object getValue(Object value, String dataType, String direction, String sampleType, String plType) {
		return getValue((SQOrder)value, plType);
	}
	
	@Override
	public boolean setValue(Object value, Object newValue, String dataType, String databankName) {
		return setValue((SQOrder)value, newValue);
	}
		
	@Override
	public String[] getCategories() {
		return null;
	}
	
	@Override
	public Color getColorByValue(Object value, String dataType, String direction, String sampleType, String plType) {
		return getColorByValue((SQOrder)value, plType);
	}
		
	@Override
	public String getFullName(String dataType, String direction, String sampleType, String plType) {
		// The full and short names differ only in the flag passed to plTypeToString; with a null
		// PL type the bare column name is returned.
		String _plType = plType == null ? "" : SQConst.plTypeToString(plType, false);
		
		String options = "";
		options = _plType;
		
		if ( !options.equals("") ) {
			options = " (" + options + ")";
		}
		
		return getColumnName() + options;
	}
	
	@Override
	public String getShortName(String dataType, String direction, String sampleType, String plType) {
		String _plType = plType == null ? "" : SQConst.plTypeToString(plType, true);
		
		String options = "";
		options = _plType;
		
		if ( !options.equals("") ) {
			options = " (" + options + ")";
		}
		
		return getColumnName() + options;
	}
	
	public static final Color COLOR_GREEN = new Color(229, 251, 225);
	public static final Color COLOR_ORANGE = new Color(253, 237, 213);
	public static final Color COLOR_VIOLET = new Color(236, 231, 251);
	public Color getBackgroundColor(SQOrder order, String sampleType, String plType) {
		// The color is taken from the order itself, so the sampleType and plType arguments do not
		// affect the result.
		int orderSampleType = order.getSampleType();
		
		// out-of-sample orders (sample types 8, 16, 32) get a highlighted background
		if ( orderSampleType == 8 || orderSampleType == 16 || orderSampleType == 32 ) {
			return new Color(233, 239, 248);
		}
		
		return Color.WHITE;
	}
	
	@Override
	public Color getBackgroundColor(Object value, String dataType, String direction, String sampleType, String plType) throws Exception {
		// A value that is not an SQOrder throws ClassCastException here, as in the other
		// Object-based overrides.
		return getBackgroundColor((SQOrder)value, sampleType, plType);
	}
	
}
