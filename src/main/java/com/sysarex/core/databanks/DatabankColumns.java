/*
 * Lazy singleton registry of databank columns; the first getInstance call loads them, and
 * reloadAll later refreshes the same instance.
 */
package com.sysarex.core.databanks;

import com.sysarex.core.customClasses.CustomClasses;
import com.sysarex.lib.databank.DatabankColumn;

/**
 * All available databank columns: the compiled snippets of folder "DatabankColumns".
 */
public class DatabankColumns extends CustomClasses<DatabankColumn> {

	private static DatabankColumns instance;

	public static DatabankColumns getInstance() {
		if (instance == null) {
			instance = new DatabankColumns();
		}
		return instance;
	}

	private DatabankColumns() {
		// The folder must be set before loading, since the loader reads dirName.
		setDirName("DatabankColumns");
		loadAvailableClasses();
	}
}
