/*
 * Computes the correlation between two result keys of one results group as a unit of work that can
 * be handed to an executor. call() first raises the shared progress bar by two. It then builds a
 * CorrelationResult labelled with the type name and the period text, and asks its own
 * CorrelationComputer for the coefficient from the two order lists. Finally it copies the
 * computer's per-period arrays into CorrelationData rows for display.
 */
package com.sysarex.plugin.Analyzer.impl.PortfolioCorrelation.correlation;

import com.sysarex.lib.correlation.CorrelationConsts;
import com.sysarex.lib.correlation.CorrelationType;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.CorrelationComputer;

import java.util.concurrent.Callable;

import javax.swing.JProgressBar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CorrelationComputerTask implements Callable<CorrelationResult> {

	public static final Logger Log = LoggerFactory.getLogger("CorrelationComputer");
	private SQResultsGroup strategyResult;
	private String symbol1;
	private String symbol2;
	private int period;
	private CorrelationType type;
	private boolean allowNegativeCorrelation;
	private boolean addEmptyPeriods;
	private JProgressBar progressBar;

	/**
	 * Each task has its own computer, so the period and value arrays read after computeCorrelation
	 * belong to this task alone.
	 */
	private CorrelationComputer computer = new CorrelationComputer();

	public CorrelationComputerTask(SQResultsGroup strategyResult, String symbol1, String symbol2, int period,
			CorrelationType type, boolean allowNegativeCorrelation, boolean addEmptyPeriods, JProgressBar progressBar) {
		this.strategyResult = strategyResult;
		this.symbol1 = symbol1;
		this.symbol2 = symbol2;
		this.period = period;
		this.type = type;
		this.allowNegativeCorrelation = allowNegativeCorrelation;
		this.addEmptyPeriods = addEmptyPeriods;
		this.progressBar = progressBar;
	}

	@Override
	public CorrelationResult call() throws Exception {

		progressBar.setValue(progressBar.getValue() + 2);

		CorrelationResult result = new CorrelationResult(symbol1, symbol2, type.getDataType(), allowNegativeCorrelation,
				type.getName(), CorrelationConsts.periodToString(period));

		result.value = computer.computeCorrelation(period, type, addEmptyPeriods,
				strategyResult.getOrdersForResultKey(symbol1), strategyResult.getOrdersForResultKey(symbol2));

		// The arrays are read from the computer after the call above. Index i pairs periods[i]
		// with values1[i] and values2[i], and the loop is bounded by values1's length.
		for (int i = 0; i < computer.values1.length; i++) {
			result.correlationDataList.add(new CorrelationData(symbol1, symbol2, computer.periods[i],
					computer.values1[i], computer.values2[i]));
		}

		return result;
	}

}
