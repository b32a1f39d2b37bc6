/*
 * Overview template that renders one HTML table of six statistics for a symbol's result, or for
 * the "Portfolio" result when no symbol is given; money values carry the P/L type of the chosen
 * stats combination.
 */
package com.sysarex.snippets.OverviewTemplates;

import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.results.SQStats;
import com.sysarex.lib.results.StatsTypeCombination;
import com.sysarex.lib.snippets.OverviewTemplate;
import com.sysarex.lib.utils.SQUtils;

/**
 * Table of the main statistics of the selected symbol.
 */
public class BasicOverview extends OverviewTemplate {

	@Override
	public String getName() {
		return L.t("Basic overview");
	}

	@Override
	public String drawValues(SQResultsGroup strategyResult, String symbol, StatsTypeCombination stats) throws Exception {
		SQStats s = strategyResult.getResult(symbol == null ? "Portfolio" : symbol).getStats(stats);
		// The P/L type is taken from the same combination as the stats, so the unit printed
		// matches the figures.
		String pl = stats.getPLType();

		// Each row puts the value in bold in the second cell; net profit and drawdown use
		// d2WithPlType, the percentage and ratios use d2, and the trade count is plain digits.
		return "<html><body><h3>" + L.t("Overview") + "</h3><table>"
				+ row(L.t("Net profit"), SQUtils.d2WithPlType(s.getDouble("NetProfit"), pl))
				+ row(L.t("Number of trades"), String.valueOf(s.getInt("NumberOfTrades", 0)))
				+ row(L.t("Winning percent"), SQUtils.d2(s.getDouble("WinningPct")) + " %")
				+ row(L.t("Profit factor"), SQUtils.d2(s.getDouble("ProfitFactor")))
				+ row(L.t("Drawdown"), SQUtils.d2WithPlType(s.getDouble("Drawdown"), pl))
				+ row(L.t("Return / DD ratio"), SQUtils.d2(s.getDouble("ReturnDDRatio")))
				+ "</table></body></html>";
	}

	private String row(String name, String value) {
		return "<tr><td>" + name + "</td><td><b>" + value + "</b></td></tr>";
	}
}
