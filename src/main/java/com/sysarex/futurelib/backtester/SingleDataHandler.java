/*
 * Stores a data definition and a precision value from its constructor; the shown methods read and
 * change no data, and prepareData only branches on whether precision is 1.
 */
package com.sysarex.futurelib.backtester;

public class SingleDataHandler {
	
	private DataDefinition dataDef = null;
	private DataArrays mainData = null;
	private int precision;

	
	
	public SingleDataHandler(DataDefinition tdd, int precision) {
		this.dataDef = tdd;
		this.precision = precision;
	}
	
	public void prepareData() throws Exception {
		
		if(precision == 1) {
		}
		else {
		}
	}
	
	public void updateTick() {
	}
	
	public void getFromIndex() {
	}
}
