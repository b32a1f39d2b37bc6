package com.sysarex.core.customClasses;

public class NonexistingCustomClassException extends Exception {

	/**
	 * The message names the class that was asked for.
	 */
	public NonexistingCustomClassException(String className) {
		super("Class with name '" + className + "' doesn't exist!");
	}

}
