package com.sysarex.snippets.Functions;

import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.snippets.DrawdownComputer;
import com.sysarex.lib.snippets.DrawdownComputerInterface;

/**
 * Drawdown as the drop below the highest equity so far, in money, percent of that peak and pips
 * (the program's own computation; edit to use another).
 */
public class EquityDrawdown implements DrawdownComputerInterface {

	@Override
	public void computeDrawdown(double initialDeposit, SQOrderList orders) {
		DrawdownComputer.computeDrawdown(initialDeposit, orders);
	}
}
