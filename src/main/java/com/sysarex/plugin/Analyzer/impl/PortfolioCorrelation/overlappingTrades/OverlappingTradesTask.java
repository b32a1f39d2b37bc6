/*
 * Wraps one overlap computation as a Callable that can be handed to an executor. call() raises the
 * shared progress bar by two and returns the computer's result for the two symbols.
 */
package com.sysarex.plugin.Analyzer.impl.PortfolioCorrelation.overlappingTrades;

import com.sysarex.lib.results.SQResultsGroup;

import java.util.concurrent.Callable;

import javax.swing.JProgressBar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OverlappingTradesTask implements Callable<OverlappingResult> {

	public static final Logger Log = LoggerFactory.getLogger("OverlappingTradesComputer");
	private SQResultsGroup strategyResult;
	private String symbol1;
	private String symbol2;
	private JProgressBar progressBar;

	private OverlappingTradesComputer computer = new OverlappingTradesComputer();

	/**
	 * Here the symbols come before the results group, the reverse of the correlation task's
	 * argument order.
	 */
	public OverlappingTradesTask(String symbol1, String symbol2, SQResultsGroup strategyResult, JProgressBar progressBar) {
		this.symbol1 = symbol1;
		this.symbol2 = symbol2;
		this.strategyResult = strategyResult;
		this.progressBar = progressBar;
	}

	@Override
	public OverlappingResult call() throws Exception {

		progressBar.setValue(progressBar.getValue() + 2);

		return computer.compute(strategyResult, symbol1, symbol2);
	}

}
