package com.sysarex.lib.loader;

/**
 * A report that could not be loaded or finished.
 */
public class LoadException extends Exception
{
	public LoadException(String message)
	{
		super(message);
	}

	public LoadException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
