/*
 * Checked exception whose message names the databank that was not found.
 */
package com.sysarex.lib.databank;

public class NonexistingDatabankException extends Exception {

	public NonexistingDatabankException(String name) {
		super("Databank with name '" + name + "' doesn't exist!");
	}

}
