package com.sysarex.core.news;

/**
 * One news item: its id, and its text (HTML) or, when isUrl, the address of its page.
 */
public class SQNewsInfo {

	public int id = 0;
	public String text;
	public boolean isUrl = false;
}
