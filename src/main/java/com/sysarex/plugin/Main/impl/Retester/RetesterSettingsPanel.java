/*
 * Panel with no content, shown as the Settings tab of RetesterPanel.
 */
package com.sysarex.plugin.Main.impl.Retester;

import javax.swing.JPanel;

public class RetesterSettingsPanel extends JPanel
{

	public RetesterSettingsPanel()
	{
	}


}
