package com.sysarex.lib.exception;

/**
 * Settings that cannot work together, e.g. a required exit without its block.
 */
public class IncorrectParamsException extends Exception {

	public IncorrectParamsException(String message) {
		super(message);
	}
}
