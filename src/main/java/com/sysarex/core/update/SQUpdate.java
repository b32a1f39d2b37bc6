package com.sysarex.core.update;

/**
 * One update: its id, the url of its zip, where the zip was downloaded to and the date it was installed.
 */
public class SQUpdate {
	public int id;
	public String url;
	public String tempPath;
	public String dateOfUpdate;
}
