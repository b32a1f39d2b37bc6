/*
 * Results tab panel; its changeEvent takes events relayed from RetesterPanel but does nothing with
 * them.
 */
package com.sysarex.plugin.Main.impl.Retester;

import javax.swing.JPanel;

public class RetesterResultsPanel extends JPanel
{

	public RetesterResultsPanel()
	{
	}

	public void changeEvent(String event, Object data)
	{
	}

}
