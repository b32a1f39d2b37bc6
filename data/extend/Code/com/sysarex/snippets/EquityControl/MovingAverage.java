package com.sysarex.snippets.EquityControl;

import com.sysarex.lib.language.L;
import com.sysarex.lib.snippets.EquityControlSim.EquityControl;
import com.sysarex.lib.snippets.Trade;

/**
 * Trades only while the balance is not below its moving average over the last Period trades.
 */
public class MovingAverage extends EquityControl {

	public MovingAverage() {
		setName(L.t("Moving Average"));

		addIntParameter("Period", L.t("Period (trades)"), 10, 2, 1000, 1);
	}

	/**
	 * Average of the balances of this and the Period-1 previous trades; undefined for the first
	 * Period-1 trades.
	 */
	@Override
	public double[] computeBalanceControlLine(Trade[] trades) throws Exception {
		int period = getIntParameterValue("Period");
		double[] line = new double[trades.length];
		double sum = 0;

		for (int i = 0; i < trades.length; i++) {
			sum += trades[i].balance;
			if (i >= period) {
				sum -= trades[i - period].balance;
			}
			line[i] = i >= period - 1 ? sum / period : VALUE_UNDEFINED;
		}
		return line;
	}

	@Override
	public void computeNewTradeSizes(Trade[] trades, double[] controlLine) throws Exception {
		for (int i = 0; i < trades.length; i++) {
			if (controlLine[i] != VALUE_UNDEFINED && trades[i].balance < controlLine[i]) {
				trades[i].size = 0;
			}
		}
	}
}
