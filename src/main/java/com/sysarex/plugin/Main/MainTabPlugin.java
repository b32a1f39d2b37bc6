package com.sysarex.plugin.Main;

import com.sysarex.core.gui.panels.TaskPanel;
import com.sysarex.lib.plugin.SQPlugin;

import javax.swing.ImageIcon;

/**
 * A main tab (task) of a program: the host adds one tab per plugin, in preferred-position order.
 */
public interface MainTabPlugin extends SQPlugin {

	String getTabLabel();

	/** Key of the tab, e.g. for TaskFrame.selectTaskTab. */
	String getTabName();

	/** The tab's content; the same panel on every call. */
	TaskPanel getPanel();

	ImageIcon getIcon();

	String getTooltip();
}
