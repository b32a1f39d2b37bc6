/*
 * Stacks a databank's control bar above a scroll pane holding the databank's own table.
 * changeEvent routes two global events: a P/L type change goes to the table, and a views change
 * makes the bar reload its view list.
 */
package com.sysarex.core.gui.tables.databank;

import com.sysarex.lib.databank.Databank;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A databank's control bar above its results table.
 */
public class DatabankPanel extends JPanel {

	private final Databank databank;
	private final DatabankControlPanel controlPanel;

	public DatabankPanel(Databank databank) {
		super(new BorderLayout());
		this.databank = databank;
		controlPanel = new DatabankControlPanel(databank);
		add(controlPanel, BorderLayout.NORTH);
		add(new JScrollPane(databank.getDatabankTable()), BorderLayout.CENTER);
	}

	public Databank getDatabank() {
		return databank;
	}

	public DatabankControlPanel getDatabankControlPanel() {
		return controlPanel;
	}

	/** "ResultTypeChange": the P/L type of the values; "DatabankViewsChanged": reload the views. */
	public void changeEvent(String event, Object data) {
		// Other events are ignored; the cast expects ResultTypeChange to carry a String.
		if (event.equals("ResultTypeChange"))
			databank.getDatabankTable().setPlType((String) data);
		else if (event.equals("DatabankViewsChanged"))
			controlPanel.reloadListOfViews();
	}
}
