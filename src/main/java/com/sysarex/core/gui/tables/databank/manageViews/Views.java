/*
 * Keeps the list of table views for one kind of table, each stored as a file with the vw extension
 * in a settings subfolder named by dirName. Subclasses read and write single files and supply the
 * built-in views. loadAvailableViews rebuilds the list from the built-in views and the files, and
 * findViewByName searches only that list, so it does not see files written or deleted since the
 * last load.
 */
package com.sysarex.core.gui.tables.databank.manageViews;

import com.sysarex.core.gui.tables.TableView;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.files.FileLoader;

import java.io.File;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract public class Views
{
	public final static Logger Log = LoggerFactory.getLogger("Views");
	
	protected String dirName = "?";
	
	protected ArrayList<TableView> availableViews = new ArrayList<>();

	
	public ArrayList<TableView> getAvailableViews() {
		return this.availableViews;
	}
	
	public abstract TableView loadFromFile(File file) throws Exception;
	public abstract void saveToFile(TableView v) throws Exception;

	public abstract void addDefaultViews(ArrayList<TableView> views);

	public TableView findViewByName(String name)
	{
		for (TableView v : availableViews)
			if (v.name.equals(name))
				return v;
		
		return null;
	}
	
	
	public String getDirPath()
	{
		return MainApp.getDataPath() + "settings" + File.separator + this.dirName;
	}
	
	public void loadAvailableViews()
	{
		FileLoader fileLoader = new FileLoader(getDirPath(), "vw");
		availableViews.clear();
		
		// add defaults first
		this.addDefaultViews(availableViews);

		// files that fail to load are only logged and skipped
		while (fileLoader.hasNext()) {
			File f = fileLoader.getNext();
			try {
				availableViews.add(this.loadFromFile(f));
			}
			catch (Exception e) {
				Log.error("Exc. ", e);
			}
		}
	}
	
	public boolean deleteView(String name)
	{
		// For dirName "x", deleting view "A" targets A.vw in the x folder under the settings
		// folder of the data path.
		String fPath = getDirPath() + File.separator + name + "." + "vw";
		File f = new File(fPath);
		
		return f.delete();
	}
}
