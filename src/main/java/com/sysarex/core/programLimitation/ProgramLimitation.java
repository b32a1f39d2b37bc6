package com.sysarex.core.programLimitation;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQOrderList;

import javax.swing.JOptionPane;

/**
 * Limits of the free version.
 */
public class ProgramLimitation {

	private static final int MAX_ORDERS = 200;

	/**
	 * A new list of the first 30 % of the orders (rounded up), at most 200 of them.
	 */
	public static SQOrderList getMax30PctOfTotalOrders(SQOrderList orders) {
		int count = Math.min((orders.size() * 3 + 9) / 10, MAX_ORDERS);

		SQOrderList result = new SQOrderList();
		result.addAll(orders.subList(0, count));
		return result;
	}

	public static void displayLimitationDialog(String html) {
		JOptionPane.showMessageDialog(MainApp.getFrame(), html, L.t("Free version limitation"), JOptionPane.INFORMATION_MESSAGE);
	}
}
