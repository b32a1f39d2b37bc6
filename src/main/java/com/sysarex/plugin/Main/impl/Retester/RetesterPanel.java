/*
 * Builds the Retester task view as a vertical split, with a tabbed pane of progress, settings and
 * results panels above a databank table. The constructor builds everything once through
 * initComponents, and changeEvent relies on the fields set there. Each construction also registers
 * a new databank named "Retester" in DatabanksRegistry.
 */
package com.sysarex.plugin.Main.impl.Retester;

import com.sysarex.core.gui.panels.TaskPanel;
import com.sysarex.core.gui.panels.TitledButtonTabbedPanel;
import com.sysarex.core.gui.tables.databank.DatabankPanel;
import com.sysarex.lib.databank.Databank;
import com.sysarex.lib.databank.DatabanksRegistry;
import com.sysarex.lib.language.L;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JSplitPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RetesterPanel extends TaskPanel
{
	public static final Logger Log = LoggerFactory.getLogger("RetesterPanel");

	private DatabankPanel databankPanel;

	private TitledButtonTabbedPanel tabbedPane;
	private RetesterProgressPanel progressPanel;
	private RetesterSettingsPanel settingsPanel;
	private RetesterResultsPanel resultsPanel;
	
	/**
	 * Retester passes its TASK_NAME here, and it goes straight to TaskPanel.
	 */
	public RetesterPanel(String databankCode)
	{
		super(databankCode);
		
		initComponents();
	}
	
	private void initComponents()
	{
		setBackground(Color.WHITE);
		setMinimumSize(new Dimension(600, 600));
		setPreferredSize(new Dimension(900, 600));
		setLayout(new BorderLayout(0, 0));

		JSplitPane splitPane = new JSplitPane();
		// With VERTICAL_SPLIT, setLeftComponent puts the tabs on top and setRightComponent puts
		// the databank table below.
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		
		add(splitPane, BorderLayout.CENTER);
		tabbedPane = new TitledButtonTabbedPanel(this, "jshdgjhsgfjgsdfjhgsfjhg");
		
		progressPanel = new RetesterProgressPanel();
		tabbedPane.addTab(L.t("Progress"), progressPanel);
		
		settingsPanel = new RetesterSettingsPanel();
		tabbedPane.addTab(L.t("Settings"), settingsPanel);
		
		resultsPanel = new RetesterResultsPanel();
		tabbedPane.addTab(L.t("Results"), resultsPanel);
		
		splitPane.setLeftComponent(tabbedPane);
		
		// Every new RetesterPanel adds another databank to the registry, but Retester builds only
		// one panel.
		Databank databank = new Databank("Retester");
		DatabanksRegistry.add(databank);
		
		databankPanel = new DatabankPanel(databank);
		splitPane.setRightComponent(databankPanel);
	}

	/**
	 * The databank panel gets the event before the results panel, and the progress and settings
	 * tabs get none.
	 */
	public void changeEvent(String event, Object data)
	{
		databankPanel.changeEvent(event, data);
		resultsPanel.changeEvent(event, data);
	}


}
