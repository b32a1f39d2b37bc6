package com.sysarex.plugin.TDD.impl.Dukascopy.logic;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.files.LineByLineFileReader;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a singleton class storing all available timezones.
 */
public class Timezones
{
	// logger
	public static final Logger Log = LoggerFactory.getLogger("Timezones");

	private static Timezones instance = null;
	
	protected ArrayList<Timezone> availableTimezones = new ArrayList<Timezone>();
	
	public ArrayList<Timezone> getAvailableTimezones() { return availableTimezones; }
	
	/**
	 * Get instance of this class - singleton
	 * @return
	 */
	public static Timezones getInstance()
	{
		// Created on first call; timezones.csv is read only here, and later calls return the same
		// list.
		if (instance==null) {
			instance = new Timezones();
		}
		
		return instance;
	}

	/**
	 * Avoid creating objects of this class, use getInstance().
	 */
	private Timezones()
	{
		loadData();
	}
	
	/**
	 * Looks for and returns timezone with id==provided id. If name is not found, function returns null.
	 * @param id
	 * @return Timezone or null, if we cannot find timezone
	 */
	public Timezone findTimezoneById(String id)
	{
		for (Timezone t : availableTimezones) {
			// Matching ignores case, and the first matching row wins.
			if (t.id.equalsIgnoreCase(id)) {
				return t;
			}
		}
		return null;
	}
	
	/**
	 * Load all timezones from timezones.csv file. This is done only once when application is loaded,
	 * later it is reused always from the same memory. 
	 */
	private void loadData() {
		availableTimezones.clear();
		
		String line = "";
		try {
			
			File f = new File(MainApp.getDataPath() + "/settings/plugins/TDDDukascopy/timezones.csv");
			if (!f.exists()) {
				SQUtils.showExceptionDialog(new Exception("Missing timezone definitions - file 'timezones.csv'."));
				return;
			}

			LineByLineFileReader reader = new LineByLineFileReader(f);
			
			while(reader.hasNextLine()) {
				
				line = reader.getNextLine();

				// Each row is name;id. Blank lines are not skipped here, so a blank line or a row
				// without ';' throws. Loading then stops, and rows read before it stay in the
				// list.
				String[] s = line.split(";");
				
				String name = s[0].trim();
				String id = s[1].trim();
				
				// The daylight-saving flag is resolved per row as it is read.
				Timezone timezone = new Timezone(name, id);
				availableTimezones.add(timezone);
			}
		}
		catch(Exception e) {
			Log.error("Invalid timezone defition. Line="+line+"\nExc.", e);
			SQUtils.showExceptionDialog(e);
		}
	}

}
