package com.sysarex.lib.snippets;

import com.sysarex.lib.results.SQOrderList;

/**
 * A drawdown function (snippet of folder "Functions"), see DrawdownComputers.
 */
public interface DrawdownComputerInterface {

	/**
	 * Fills DD, PctDD and PipsDD of each order, the equity starting at initialDeposit.
	 */
	void computeDrawdown(double initialDeposit, SQOrderList orders);
}
