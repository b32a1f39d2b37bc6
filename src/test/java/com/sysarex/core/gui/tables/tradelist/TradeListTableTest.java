/*
 * Checks that TradeListTable prints one row per order and one column per view entry, reading the
 * cell text from the renderer. Two small columns print the ticket and the P/L followed by its
 * type. The test checks the titles, the cell text and that an entry's own P/L type overrides the
 * column's global one.
 */
package com.sysarex.core.gui.tables.tradelist;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sysarex.core.gui.tables.TableColumnEntry;
import com.sysarex.core.gui.tables.TableView;
import com.sysarex.lib.databank.TradeListColumn;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class TradeListTableTest {

	static class TicketColumn extends TradeListColumn {
		public String getColumnName() { return "Ticket"; }
		public String displayString(SQOrder order, String plType) { return String.valueOf(order.Ticket); }
	}

	static class ProfitColumn extends TradeListColumn {
		public String getColumnName() { return "Profit"; }
		public String displayString(SQOrder order, String plType) { return order.getPL(plType) + " " + plType; }
	}

	/**
	 * Type 1 with the given ticket, P/L and percent P/L; other fields keep their defaults.
	 */
	private static SQOrder order(long ticket, double pl, double pctPL) {
		SQOrder o = new SQOrder();
		o.Type = 1;
		o.Ticket = ticket;
		o.PL = pl;
		o.PctPL = pctPL;
		return o;
	}

	/**
	 * Goes through prepareRenderer, so the text is what the table would draw rather than the raw
	 * model value.
	 */
	private static String cell(TradeListTable table, int row, int column) {
		return ((JLabel) table.prepareRenderer(table.getCellRenderer(row, column), row, column)).getText();
	}

	@Test
	void printsOrdersThroughTheViewColumns() {
		ProfitColumn profit = new ProfitColumn();
		profit.setPlType("%"); // global P/L type

		TableView view = new TableView();
		view.columns.add(new TableColumnEntry(new TicketColumn()));
		view.columns.add(new TableColumnEntry(profit)); // no own P/L type: the global one
		// The fifth argument gives this entry its own P/L type, $, while it reuses the same profit
		// column object as the entry before it.
		TableColumnEntry money = new TableColumnEntry(profit, null, null, null, "$");
		money.title = "Money";
		view.columns.add(money);

		SQOrderList orders = new SQOrderList();
		orders.add(order(7, 10, 1));
		orders.add(order(8, -5, -0.5));

		TradeListTable table = new TradeListTable();
		table.setView(view);
		table.printTradeList(orders);

		assertEquals(2, table.getRowCount());
		// Without a title of its own, the second entry takes the column's name; the third uses its
		// entry title.
		assertEquals("Profit", table.getColumnName(1));
		assertEquals("Money", table.getColumnName(2));
		assertEquals("8", cell(table, 1, 0));
		// Row 1 is ticket 8, and its entry has no P/L type, so the column's % applies and -0.5 is
		// printed.
		assertEquals("-0.5 %", cell(table, 1, 1));
		assertEquals("10.0 $", cell(table, 0, 2));
	}
}
