package com.sysarex.lib.databank;

import java.util.HashMap;

/**
 * The program's databanks by name ("SimpleStrategies", "Portfolios", ...). A databank added under a
 * name already taken replaces the earlier one.
 */
public class DatabanksRegistry {

	private static final HashMap<String, Databank> databanks = new HashMap<String, Databank>();

	public static synchronized void add(Databank databank) {
		databanks.put(databank.getName(), databank);
	}

	public static synchronized Databank get(String name) throws NonexistingDatabankException {
		Databank databank = databanks.get(name);
		if (databank == null)
			throw new NonexistingDatabankException(name);
		return databank;
	}
}
