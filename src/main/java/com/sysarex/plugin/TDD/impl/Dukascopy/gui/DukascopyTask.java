package com.sysarex.plugin.TDD.impl.Dukascopy.gui;

import com.jidesoft.grid.JideTable;

import javax.swing.JTextArea;

/**
 * Shared holder of the log area and the data table, so the download 
 * process can print to the log and repaint the table
 */
public class DukascopyTask {

	private static DukascopyTask instance = null;
	public JideTable table;
	private JTextArea logArea;

	public static DukascopyTask getInstance(){
		if(instance == null){
			instance = new DukascopyTask();
		}
		return instance;
	}
	
	/**
	 * Text is dropped until beforeStart sets the log area.
	 */
	public static void print(String text){
		if (DukascopyTask.getInstance().logArea == null) return;
		DukascopyTask.getInstance().logArea.append(text);
	}
	
	public static void repaintTable() {
		// Does nothing until beforeStart sets the table.
		if (DukascopyTask.getInstance().table == null) return;
		DukascopyTask.getInstance().table.repaint();
	}
	
	public void setLogArea(JTextArea logArea) {
		this.logArea = logArea;
	}
	
	public void setTable(JideTable table) {
		this.table = table;
	}
}
