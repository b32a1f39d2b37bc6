/*
 * Watchmaker observer that, after each generation, logs the generation number to the listener and
 * stores that number and the best fitness on the best candidate genome.
 */
package com.sysarex.lib.pmgen;

import com.sysarex.lib.computers.PMComputationListener;

import org.uncommons.watchmaker.framework.EvolutionObserver;
import org.uncommons.watchmaker.framework.PopulationData;

public class EvolutionLogger implements EvolutionObserver<PortfolioGenome> {

	private PMComputationListener listener;
	
	public EvolutionLogger(PMComputationListener listener) {
		this.listener = listener;
	}

	@Override
	public void populationUpdate(PopulationData<? extends PortfolioGenome> data) {
		listener.printLog("-------- Generation " + data.getGenerationNumber());
		
		data.getBestCandidate().setGeneration(data.getGenerationNumber());
		data.getBestCandidate().setFitness(data.getBestCandidateFitness());
	}
}
