/*
 * Checked exception thrown when a parameter code has no entry in the property map.
 */
package com.sysarex.core.gui.components.multiselectPropertyTable;

public class ParameterDoesntExistException extends Exception {

	public ParameterDoesntExistException(String name) {
		super("Parameter '" + name + "' doesn't exist");
	}
}
