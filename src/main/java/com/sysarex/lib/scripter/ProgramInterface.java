package com.sysarex.lib.scripter;

/**
 * A program module that scripts can call by name, see Program.
 */
public interface ProgramInterface {

	/**
	 * Runs the named method; throws ProgramMethodDoesntExistException for an unknown name.
	 */
	Object call(String method, Object params) throws Exception;
}
