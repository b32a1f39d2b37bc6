package com.sysarex.lib.snippets.MonteCarloSim;

import java.io.Serializable;

/**
 * One run: money P/L of each trade in the order traded.
 */
public class MonteCarloSimulation implements Serializable {

	private static final long serialVersionUID = 1L;

	public double[] moneyOrders;
}
