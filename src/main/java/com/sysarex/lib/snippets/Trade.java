package com.sysarex.lib.snippets;

/**
 * A trade as equity control sees it: open time, P/L in the chosen unit, the closed balance at
 * its open and its size (set to 0 or less to skip the trade).
 */
public class Trade {

	public long openTime;
	public double pl;
	public double balance;
	public double size;

	public Trade(long openTime, double pl, double balance, double size) {
		this.openTime = openTime;
		this.pl = pl;
		this.balance = balance;
		this.size = size;
	}

	public Trade(Trade t) {
		this(t.openTime, t.pl, t.balance, t.size);
	}
}
