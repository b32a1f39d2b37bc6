/*
 * Builds three strategies, a one-slot Portfolios databank ranked by ReturnDD, a drawdown condition
 * and correlation settings. It then runs BFPortfolioMasterComputer, waits for it and checks the
 * single portfolio left in the databank. The Swing components passed to the constructor are fresh
 * and never shown; the test reads only the databank afterwards.
 */
package com.sysarex.plugin.PortfolioMaster.impl.AutomaticBuilder.bruteForce;

import static com.sysarex.lib.snippets.SnippetsTestData.strategy;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sysarex.core.customConditions.CustomCondition;
import com.sysarex.core.customConditions.CustomConditions;
import com.sysarex.core.customConditions.operators.Operator;
import com.sysarex.core.customConditions.operators.Operators;
import com.sysarex.core.gui.components.customConditionsTable.DefaultCustomConditionValue;
import com.sysarex.lib.databank.Databank;
import com.sysarex.lib.databank.DatabanksRegistry;
import com.sysarex.lib.fitness.FitnessFunction;
import com.sysarex.lib.fitness.FitnessFunctions;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.SnippetsTestData;
import com.sysarex.plugin.PortfolioMaster.impl.AutomaticBuilder.PortfolioMasterSettings;

import java.math.BigInteger;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BFPortfolioMasterComputerTest {

	@TempDir
	Path dataDir;

	/**
	 * Daily P/L: A 100 -10 100 10, B 100 10 100 -20 (two hours after A's), C on the next days 50 -15 50.
	 * Return/DD: A+B 390/20, A+C 285/15, B+C 275/20, A+B+C 475/20. A and B correlate by day at 0.94
	 * (> 0.5 allowed), A+C has Drawdown < 18 (dismissed): B+C is the best, the only one kept.
	 */
	@Test
	void keepsTheBestPortfolioWithinCorrelationAndConditions() throws Exception {
		// The ReturnDD, LessThan and ProfitLoss names looked up below resolve only after these
		// snippet kinds are set up in the temporary folder.
		SnippetsTestData.setUp(dataDir, "FitnessFunctions", "CorrelationTypes", "Operators");
		ArrayList<SQResultsGroup> strategies = new ArrayList<SQResultsGroup>();
		strategies.add(strategy("A", 0, 100, -10, 100, 10));
		strategies.add(strategy("B", 2, 100, 10, 100, -20));
		strategies.add(strategy("C", 96, 50, -15, 50));

		FitnessFunction returnDD = FitnessFunctions.getInstance().findClassByName("ReturnDD");
		Databank portfolios = new Databank("Portfolios");
		// With room for a single result, only the best-ranked portfolio that passes every filter
		// can remain.
		portfolios.setMaximumResults(1);
		portfolios.setFitnessFunction(returnDD);
		DatabanksRegistry.add(portfolios);

		DefaultCustomConditionValue drawdown = new DefaultCustomConditionValue();
		drawdown.statsName = "Drawdown";
		drawdown.direction = "All";
		drawdown.plType = "$";
		drawdown.sampleType = "All";
		CustomConditions conditions = new CustomConditions();
		// Of the four candidates, only A+C has a drawdown under 18 (15), and it is the one this
		// condition must dismiss.
		conditions.add(new CustomCondition(drawdown, (Operator) Operators.getInstance().findClassByName("LessThan"), 18.0, true));

		PortfolioMasterSettings settings = new PortfolioMasterSettings();
		settings.set(PortfolioMasterSettings.Conditions, conditions);
		settings.set(PortfolioMasterSettings.LimitDateRange, false);
		// A+B+C (475/20 = 23.75) and A+B (390/20 = 19.5) both rank above B+C (13.75). Both must
		// therefore fall to the 0.94 correlation between A and B for B+C to win.
		settings.set(PortfolioMasterSettings.MaxCorrelation, 0.5);
		settings.set(PortfolioMasterSettings.CorrelationType, "ProfitLoss");
		settings.set(PortfolioMasterSettings.CorrelationPeriod, 10);
		settings.set(PortfolioMasterSettings.NegativeCorrelation, true);
		settings.set(PortfolioMasterSettings.EmptyPeriods, false);

		BFPortfolioMasterComputer computer = new BFPortfolioMasterComputer(strategies, 2, 3, BigInteger.valueOf(4), returnDD, 0,
				new JProgressBar(), new JLabel(), new JLabel(), new JLabel(), new JLabel(), new JLabel(), new JLabel(), new JLabel(),
				new JButton(), new JButton(), new JTextArea(), settings);
		computer.execute();
		// Waits for the run started by execute to end, so the databank is read only after the
		// computation has filled it.
		computer.get();

		assertEquals(1, portfolios.getNumberOfResults());
		SQResultsGroup best = portfolios.get(0);
		// The kept portfolio lists its member strategies followed by the combined Portfolio key.
		assertEquals(List.of("B", "C", "Portfolio"), best.getResultKeysList());
		// 275 / 20 = 13.75, the ReturnDD of B+C.
		assertEquals(275 / 20.0, best.getFitness(), 1e-9);
	}
}
