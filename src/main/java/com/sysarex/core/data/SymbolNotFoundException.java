/*
 * Checked exception with only the default constructor, so it carries no message.
 */
package com.sysarex.core.data;

public class SymbolNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;
}
