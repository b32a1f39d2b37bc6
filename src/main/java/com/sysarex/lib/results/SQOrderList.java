package com.sysarex.lib.results;

import java.util.ArrayList;
import java.util.function.Predicate;

/**
 * Orders of a result. Every filter returns a new list holding the same order objects.
 */
public class SQOrderList extends ArrayList<SQOrder> {

	private static final long serialVersionUID = 1L;

	private SQOrderList filter(Predicate<SQOrder> keep) {
		SQOrderList list = new SQOrderList();
		for (SQOrder order : this) {
			if (keep.test(order))
				list.add(order);
		}
		return list;
	}

	public SQOrderList filterBySymbol(String symbol) {
		return filterBySymbol(symbol, false);
	}

	/**
	 * "Portfolio" matches every symbol. Balance orders are kept only when includeBalanceOrders is set.
	 */
	public SQOrderList filterBySymbol(String symbol, boolean includeBalanceOrders) {
		return filter(o -> (includeBalanceOrders || !o.isBalanceOrder()) && (symbol.equals("Portfolio") || symbol.equals(o.Symbol)));
	}

	/**
	 * "Long", "Short" (balance orders are neither) or anything else for all orders.
	 */
	public SQOrderList filterByDirection(String direction) {
		switch (direction) {
			case "Long": return filter(o -> o.isLong());
			case "Short": return filter(o -> !o.isLong() && !o.isBalanceOrder());
		}
		return filter(o -> true);
	}

	/**
	 * Keeps the orders outside every out-of-sample part and those of the parts switched on.
	 */
	public SQOrderList filterByOOS(boolean oos1, boolean oos2, boolean oos3) {
		return filter(o -> (o.SamplePart & 0x38) == 0 || (oos1 && (o.SamplePart & 8) != 0)
				|| (oos2 && (o.SamplePart & 0x10) != 0) || (oos3 && (o.SamplePart & 0x20) != 0));
	}

	/**
	 * A null symbol, an empty comment or magic number 0 does not filter; symbol "Portfolio" matches all.
	 */
	public SQOrderList filterBySymbolCommentMN(String symbol, String comment, int magicNumber) {
		return filter(o -> (symbol == null || symbol.equals("Portfolio") || symbol.equals(o.Symbol))
				&& (comment == null || comment.equals("") || comment.equals(o.Comment))
				&& (magicNumber == 0 || magicNumber == o.MagicNumber));
	}

	public SQOrderList getBalanceOrders() {
		return filter(o -> o.isBalanceOrder());
	}

	/**
	 * Copies the list only; the orders are shared.
	 */
	@Override
	public SQOrderList clone() {
		return (SQOrderList) super.clone();
	}
}
