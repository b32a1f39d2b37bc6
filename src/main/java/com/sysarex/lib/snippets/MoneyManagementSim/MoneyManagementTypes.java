/*
 * Singleton registry of money-management classes loaded from the "MoneyManagementTypes" directory,
 * plus a parser that turns settings keys into configured instances, at most one per simulation
 * number.
 */
package com.sysarex.lib.snippets.MoneyManagementSim;

import com.sysarex.core.customClasses.CustomClasses;
import com.sysarex.lib.utils.FlexibleSettings;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MoneyManagementTypes extends CustomClasses<MoneyManagementType> {
	
	public static final Logger Log = LoggerFactory.getLogger("MoneyManagementTypes");

	private static MoneyManagementTypes instance;


	/**
	 * The first call builds the registry, which loads the available classes in the constructor;
	 * later calls return that same object.
	 */
	public static MoneyManagementTypes getInstance() {
		if(instance == null)
			instance = new MoneyManagementTypes();
		
		return instance;
	}
	
	private MoneyManagementTypes() {
		setDirName("MoneyManagementTypes");
	
		loadAvailableClasses();
	}
	
	
	public ArrayList<MoneyManagementType> parseSimulations(FlexibleSettings settings) {
		ArrayList<MoneyManagementType> simulations = new ArrayList<MoneyManagementType>();
		ArrayList<Integer> simulationNumbers = new ArrayList<Integer>();
		for(String key : settings.getAllKeys()) {
			try {
				if(key.startsWith(MoneyManagementType.PREFIX)) {
					// A key such as "Simulations.3.SomeType.x" splits into Simulations, 3,
					// SomeType and x; keys with fewer than three parts are skipped.
					String [] data = key.split("\\.");		
					
					if(data.length >= 3) {
						// A non-numeric second part throws NumberFormatException, which the catch
						// below logs before moving on to the next key.
						int simulationNumber = Integer.valueOf(data[1]);
						String simulationType = data[2];
	
						// Only the first key seen for a simulation number decides its type; later
						// keys with that number are ignored, and a number whose first type is
						// OriginalMM gets no instance at all.
						if(!simulationNumbers.contains(simulationNumber)) {
							simulationNumbers.add(simulationNumber);
	
							if(!simulationType.equals("OriginalMM")) {
								MoneyManagementType simulation = createNew(simulationType);
								// A null from createNew drops that simulation without any log
								// entry.
								if(simulation != null) {
									simulation.applySettings(simulationNumber, settings);
									simulations.add(simulation);							
								}
							}
						}
					}
				}
			}
			catch(Exception e) {Log.error("Exc.", e);}
		}

		return simulations;
	}
}
