/*
 * Runnable sample that looks up the EquityControl program, asks it for its default settings with a
 * null argument, and prints every setting key to standard output. Any exception is printed and
 * logged, so run ends without throwing it.
 */
package com.sysarex.plugin.Main.impl.Scripter.samples;

import com.sysarex.lib.scripter.Program;
import com.sysarex.lib.utils.FlexibleSettings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EquityControlSample implements Runnable {
	
	public static final Logger Log = LoggerFactory.getLogger("EquityControlSample");
	
	
	@Override
	public void run() {
		
		try {
			
			Program ec = Program.get("EquityControl");
			// call returns an Object, which is cast to the settings type.
			FlexibleSettings settings = (FlexibleSettings) ec.call("getSettings", null);
			
			System.out.println("List of available parameters:");
			for (String key : settings.getAllKeys()) {
				System.out.println(key);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.error("Exception :", e);
		}
	}

}
