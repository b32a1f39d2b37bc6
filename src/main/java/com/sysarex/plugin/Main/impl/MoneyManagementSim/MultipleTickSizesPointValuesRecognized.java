/*
 * Checked exception raised when orders mix symbols with different tick sizes or point values; its
 * message is fixed.
 */
package com.sysarex.plugin.Main.impl.MoneyManagementSim;

public class MultipleTickSizesPointValuesRecognized extends Exception {

	public MultipleTickSizesPointValuesRecognized() {
		super("Multiple Tick sizes or Point Values recognized - cannot run Money Management simulation on portfolio consisting of symbols of various tickor point values!");
	}
}
