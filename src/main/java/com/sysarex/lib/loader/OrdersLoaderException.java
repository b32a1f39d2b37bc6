/*
 * An exception that keeps its type string apart from the message. The message joins the type and
 * "Details: " with no space, for example "Different columns count.Details: 3 < 5".
 */
package com.sysarex.lib.loader;

public class OrdersLoaderException extends Exception
{
	public static final String TYPE_DIFFERENT_COLUMNS_COUNT = "Different columns count.";
	
	private String type;

	public String getType()
	{
		return type;
	}

    public OrdersLoaderException(String type, String text)
	{
		super(type + "Details: " + text);
		this.type = type;
	}
}
