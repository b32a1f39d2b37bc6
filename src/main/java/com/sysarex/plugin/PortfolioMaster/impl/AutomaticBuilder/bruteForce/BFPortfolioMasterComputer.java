/*
 * Walks through every combination of k strategies for each k from min to max, in lexicographic
 * order. Each combination goes to evaluate and is scored on the full strategies, and progress is
 * computed over count.
 */
package com.sysarex.plugin.PortfolioMaster.impl.AutomaticBuilder.bruteForce;

import com.sysarex.lib.fitness.FitnessFunction;
import com.sysarex.lib.language.L;
import com.sysarex.plugin.PortfolioMaster.impl.AutomaticBuilder.PortfolioMasterComputer;
import com.sysarex.plugin.PortfolioMaster.impl.AutomaticBuilder.PortfolioMasterSettings;

import java.math.BigInteger;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

/**
 * Builds every portfolio of min to max of the selected strategies.
 */
public class BFPortfolioMasterComputer extends PortfolioMasterComputer {

	public BFPortfolioMasterComputer(ArrayList results, int min, int max, BigInteger count, FitnessFunction fitnessFunction, int maxSector,
			JProgressBar progressBar, JLabel lblTask, JLabel lblComputed, JLabel lblSpeed, JLabel lblRemaining, JLabel lblLocally,
			JLabel lblOnGrid, JLabel lblSkipped, JButton btnStart, JButton btnStop, JTextArea log, PortfolioMasterSettings settings) {
		super(results, min, max, count, fitnessFunction, maxSector, settings, progressBar, lblTask, lblComputed, lblSpeed, lblRemaining,
				lblSkipped, btnStart, btnStop, log);
	}

	@Override
	protected void compute() throws Exception {
		int n = strategies.size();
		for (int k = min; k <= max && !stopped; k++) {
			setTask(L.t("Portfolios of") + " " + k + " " + L.t("strategies"));
			// the first combination 0..k-1, then the next in lexicographic order
			int[] indexes = new int[k];
			for (int i = 0; i < k; i++)
				indexes[i] = i;
			while (!stopped) {
				evaluate(indexes, strategies);
				// Finds the rightmost position that can still grow; position i can reach at most
				// n-k+i. With n=5 and k=3, {0,3,4} stops at i=0 and becomes {1,2,3}.
				int i = k - 1;
				while (i >= 0 && indexes[i] == n - k + i)
					i--;
				// No position can grow, so this was the last combination of size k.
				if (i < 0)
					break;
				indexes[i]++;
				for (int j = i + 1; j < k; j++)
					indexes[j] = indexes[j - 1] + 1;
			}
		}
	}

	@Override
	protected double progress() {
		// A count of zero or less reports the work as done; otherwise the ratio is capped at 1.
		return count.signum() > 0 ? Math.min(1, computed / count.doubleValue()) : 1;
	}
}
