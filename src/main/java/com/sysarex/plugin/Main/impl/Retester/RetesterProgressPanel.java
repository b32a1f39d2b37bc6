/*
 * Panel with no content, shown as the Progress tab of RetesterPanel.
 */
package com.sysarex.plugin.Main.impl.Retester;

import javax.swing.JPanel;

public class RetesterProgressPanel extends JPanel
{

	public RetesterProgressPanel()
	{
	}


}
