package com.sysarex.lib.pmgen;

import java.util.Arrays;

/**
 * A candidate of the genetic portfolio builder: the positions of its strategies in the list of
 * selected strategies (their result_index), ascending. EvolutionLogger stamps the best one of each
 * generation with the generation and its fitness.
 */
public class PortfolioGenome {

	public final int[] indexes;
	private int generation = -1;
	private double fitness = 0;

	public PortfolioGenome(int[] indexes) {
		this.indexes = indexes.clone();
		Arrays.sort(this.indexes);
	}

	public boolean contains(int index) {
		return Arrays.binarySearch(indexes, index) >= 0;
	}

	public void setGeneration(int generation) {
		this.generation = generation;
	}

	public int getGeneration() {
		return generation;
	}

	public void setFitness(double fitness) {
		this.fitness = fitness;
	}

	public double getFitness() {
		return fitness;
	}
}
