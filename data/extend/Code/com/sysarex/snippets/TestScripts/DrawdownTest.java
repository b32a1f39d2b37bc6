/*
 * Test script that feeds four orders to DrawdownComputer on a deposit of 1000 and checks the DD
 * written into the third and fourth orders.
 */
package com.sysarex.snippets.TestScripts;

import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.snippets.DrawdownComputer;
import com.sysarex.lib.tests.TestScript;

/**
 * Drawdown of the orders +100, -50, -30, +200 on a deposit of 1000.
 */
public class DrawdownTest extends TestScript {

	@Override
	public void runTest() throws Exception {
		testOutput.setCategory("Drawdown");

		SQOrderList orders = new SQOrderList();
		for (double pl : new double[] { 100, -50, -30, 200 }) {
			SQOrder order = new SQOrder();
			order.Type = 1;
			order.PL = pl;
			orders.add(order);
		}
		DrawdownComputer.computeDrawdown(1000, orders);

		// After +100, -50 and -30, equity is 1020 against a peak of 1100, so DD is -80.
		testOutput.assertEquals("after the second loss", -80.0, orders.get(2).DD);
		// +200 lifts equity to 1220, a new peak, so DD goes back to 0.
		testOutput.assertEquals("new peak", 0.0, orders.get(3).DD);
	}
}
