/*
 * Shows a strategy result's trades as a table under a toolbar. The constructor builds the table,
 * hands it to the toolbar and subscribes the toolbar to global events. load then takes the orders
 * for the toolbar's chosen symbol, keeps those matching its direction, fills in running balances
 * and prints them.
 */
package com.sysarex.plugin.Analyzer.impl.TradesList;

import com.sysarex.core.gui.tables.tradelist.TradeListTable;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.plugin.Analyzer.AnalyzerTabPanel;

import java.awt.BorderLayout;
import java.util.Iterator;

import javax.swing.JScrollPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * list of trades analyzer tab
 */
public class TradesListPanel extends AnalyzerTabPanel {
	public static final Logger Log = LoggerFactory.getLogger("TradesListPanel");

	private TradeListTable tradeListTable;

	public TradesListPanel(String taskName) {
		super(taskName);

		// Any failure here is only logged, so the panel may be left without its toolbar or layout.
		try {
			tradeListTable = new TradeListTable();
			toolbar = new TradesListToolbar(taskName, TradesListTab.TAB_NAME, tradeListTable);
			SQGlobalEvents.getInstance().addChangeListener((TradesListToolbar) toolbar);

			initComponents();
		} catch (Exception e) {
			Log.error("Exc.", e);
		}
	}

	private void initComponents() {
		setLayout(new BorderLayout(0, 0));
		add(toolbar, BorderLayout.NORTH);

		JScrollPane scrollPane = new JScrollPane();
		add(scrollPane, BorderLayout.CENTER);
		scrollPane.setViewportView(tradeListTable);
	}

	@Override
	public void load() {
		// With no result the table is emptied; with no orders for the symbol the previous rows
		// stay as they were.
		if (strategyResult == null) {
			tradeListTable.clear();
			return;
		}

		SQOrderList ordersFD = strategyResult.getOrdersForResultKey(toolbar.getSymbol());
		if (ordersFD == null)
			return;

		// direction
		SQOrderList filteredOrders = ordersFD.filterByDirection(toolbar.getDirection());

		// Balances are set before printing so the printed orders carry them.
		computeBalance(filteredOrders);

		tradeListTable.printTradeList(filteredOrders);
	}

	/**
	 * Writes cumulative PL, percent and pips totals onto each order in list order. Balance orders
	 * add nothing but still receive the current totals: PL 10, then a balance order, then PL -4
	 * give balances of 10, 10 and 6.
	 */
	private void computeBalance(SQOrderList orders) {
		// compute balance
		double accBal = 0;

		double accBalPN = 0;
		double pipsAccBal = 0;

		for (Iterator iterator = orders.iterator(); iterator.hasNext();) {
			SQOrder order = (SQOrder) iterator.next();
			if (!order.isBalanceOrder()) {
				accBal += order.PL;
				accBalPN += order.PctPL;
				pipsAccBal += order.PipsPL;
			}

			order.AccountBalance = accBal;
			order.PctAccountBalance = accBalPN;
			order.PipsAccountBalance = pipsAccBal;
		}
	}

	@Override
	public void refresh() {
	}
}
