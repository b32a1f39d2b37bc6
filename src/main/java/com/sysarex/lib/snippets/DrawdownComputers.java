/*
 * Keeps one lazily created registry of drawdown-computer plugins loaded from the "Functions"
 * directory, sorted by simple class name so that get() returns the alphabetically first plugin, or
 * null when none loaded. The constructor sets the directory name and then reloads. Loading builds
 * a fresh list under the client id, instantiates each file found and keeps only instances of the
 * interface. Any exception is logged and ends loading early.
 */
package com.sysarex.lib.snippets;

import com.sysarex.core.customClasses.CustomClasses;
import com.sysarex.core.customClasses.CustomClassesLoader;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.gridcomputing.SQGrid;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DrawdownComputers extends CustomClasses<DrawdownComputerInterface>
{
	private static DrawdownComputers instance;
	
	public static DrawdownComputers getInstance()
	{
		if( instance == null ) {
			instance = new DrawdownComputers();
		}
		return instance;
	}
	
	private DrawdownComputers()
	{
		super();
		
		// The directory name must be set before the reload, because loadAvailableClasses reads
		// dirName when it builds the loader.
		setDirName("Functions");
		
		reloadAvailableClasses();
	}
	
	public void reloadAvailableClasses()
	{
		loadAvailableClasses();

		// sort available
		Collections.sort(
			getAvailableClasses(),
			new Comparator<DrawdownComputerInterface>()
			{
				@Override
				public int compare(
					DrawdownComputerInterface a,
					DrawdownComputerInterface b
				)
				{
					// Sorting by simple name puts, for example, "AlphaDD" before "BetaDD", so
					// get() does not depend on file order.
					return a.getClass().getSimpleName()
						.compareTo(b.getClass().getSimpleName());
				}
			}
		);
	}
	
	public DrawdownComputerInterface get()
	{
		return getAvailableClasses().isEmpty() ? null : getAvailableClasses().get(0);
	}

	@Override
	public void loadAvailableClasses()
	{
		try
		{
			ArrayList<DrawdownComputerInterface> list = new ArrayList<>();
			// The list is registered under the client id before it is filled, so classes added
			// before an exception stay available.
			getAllAvailableClasses().put( SQGrid.getClientUuid(), list );
			
			CustomClassesLoader classLoader = new CustomClassesLoader(dirName);
			while( classLoader.hasNext() )
			{
				File f = classLoader.getNext();
				MainApp.drawSplashProgress("Loading custom class: " + f.getName());
				Object instance = classLoader.createInstance(f);
				if( instance != null ) {
					// A file that yields null or an object of another type is skipped without a
					// message.
					if( instance instanceof DrawdownComputerInterface) {
						list.add((DrawdownComputerInterface ) instance);
					}
				}
			}
		}
		catch(Exception e)
		{
			Log.error("An error occured while loading custom classes.", e);
		}
	}
}
