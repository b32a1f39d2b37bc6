package com.sysarex.plugin.TDD;

import com.sysarex.lib.plugin.SQPlugin;

import java.awt.Component;

/**
 * A tab of the tick data downloader: the host adds one tab per plugin, in preferred-position order.
 */
public interface TDDPlugin extends SQPlugin {

	/** Title of the tab. */
	String getName();

	/** The tab's content; the same component on every call. */
	Component getPanel();
}
