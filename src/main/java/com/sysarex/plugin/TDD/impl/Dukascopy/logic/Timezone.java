/*
 * Pairs a display name, returned by toString, with a timezone id, and records whether that zone
 * observes daylight saving time.
 */
package com.sysarex.plugin.TDD.impl.Dukascopy.logic;

import java.util.TimeZone;

public class Timezone
{
	public static String DEFAULT_TIMEZONE = "Europe/London";
	
	public String id;
	public String name;
	
	public boolean dst = false;	// this timezone uses automatically daylight time
	
	public Timezone(String name, String id)
	{
		this.name = name;
		this.id = id;
		
		// TimeZone.getTimeZone returns GMT for an unknown id, so dst is then false.
		this.dst = TimeZone.getTimeZone(id).useDaylightTime();
	}
	
	@Override
	public String toString() { return(name); }
	
}
