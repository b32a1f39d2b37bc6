/*
 * Defines the five columns of the annual statistics table in the order AnnualStatsTable.addLine
 * fills each row: period, net profit, profit factor, trade count and win percentage, each with its
 * width, renderer and value class.
 */
package com.sysarex.plugin.Analyzer.impl.TradeAnalysis;

import com.sysarex.core.gui.panels.ColumnDefinition;
import com.sysarex.core.gui.panels.ExtendedTableModel;
import com.sysarex.lib.language.L;

public class AnnualStatsTableModel extends ExtendedTableModel {

	protected void initColumns() {
		columnsDef.add(new ColumnDefinition(L.t("Period"), 70, defaultRendererAlignLeft, Integer.class));    
		columnsDef.add(new ColumnDefinition(L.t("Net Profit"), 70, coloredCurrencyRenderer, Double.class));
		columnsDef.add(new ColumnDefinition(L.t("Profit Factor"), 80, floatRenderer, Double.class));

		columnsDef.add(new ColumnDefinition(L.t("# of trades"), 70, defaultRendererAlignLeft, Integer.class));
		columnsDef.add(new ColumnDefinition(L.t("% Wins"), 60, percentageRenderer, Double.class));		
	};
}
