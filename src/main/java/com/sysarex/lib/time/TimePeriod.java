package com.sysarex.lib.time;

import java.io.Serializable;

/**
 * A named range; from and to are times in ms, or order indexes on an index axis.
 */
public class TimePeriod implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public long from;
	public long to;

	public TimePeriod() {
	}

	public TimePeriod(TimePeriod p) {
		this.name = p.name;
		this.from = p.from;
		this.to = p.to;
	}
}
