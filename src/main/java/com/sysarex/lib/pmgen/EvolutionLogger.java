/*
 * Reports genetic-algorithm progress from the Watchmaker framework into a Swing text area. The
 * framework calls populationUpdate once per generation, which appends a header line and stamps
 * that generation's best candidate with the generation number and fitness.
 */
package com.sysarex.lib.pmgen;

import javax.swing.JTextArea;

import org.uncommons.watchmaker.framework.EvolutionObserver;
import org.uncommons.watchmaker.framework.PopulationData;

/**
 * Internal class used by JAppPortfolioOptimizerGa to write out the GA calculation status into visual components in GUI
 *
 */
public class EvolutionLogger implements EvolutionObserver<PortfolioGenome>
{
	
	// ---------------------------------------------------------------------------------------------------------------	
	// Variables
	// ---------------------------------------------------------------------------------------------------------------	

	private JTextArea logArea;

	// ---------------------------------------------------------------------------------------------------------------	
	// Constructors
	// ---------------------------------------------------------------------------------------------------------------	

	public EvolutionLogger(JTextArea logArea)
	{
		// The caller's text area is kept as given, so appended lines show up in that component.
		this.logArea = logArea;
	}

	// ---------------------------------------------------------------------------------------------------------------	
	// Methods public
	// ---------------------------------------------------------------------------------------------------------------	

	/**
	 * Called by GA framework during each generation
	 */
	@Override
	public void populationUpdate(PopulationData<? extends PortfolioGenome> data)
	{
		// For generation 3 this appends the line "-------- Generation 3" followed by a newline.
		logArea.append("-------- Generation "+data.getGenerationNumber() + "\n");
		// The best candidate is modified in place, so the genome remembers the generation in which
		// it was last reported as best.
		data.getBestCandidate().setGeneration(data.getGenerationNumber());
		data.getBestCandidate().setFitness(data.getBestCandidateFitness());
	}
	
}
