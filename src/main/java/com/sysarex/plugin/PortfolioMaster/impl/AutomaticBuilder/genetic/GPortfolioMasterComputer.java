/*
 * Reads the genetic settings, cuts the strategies to the In Sample part and runs a Watchmaker
 * generational engine on PortfolioGenome index arrays. Candidates are made at random, varied by
 * Crossover and mutate, and picked by tournament selection. Their fitness comes from the caching
 * evaluate(genome), which passes the In Sample data to the base evaluate. With run continually,
 * rounds repeat until stopped, and the best of each round is logged.
 */
package com.sysarex.plugin.PortfolioMaster.impl.AutomaticBuilder.genetic;

import com.sysarex.lib.fitness.FitnessFunction;
import com.sysarex.lib.language.L;
import com.sysarex.lib.pmgen.EvolutionLogger;
import com.sysarex.lib.pmgen.PortfolioGenome;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.PortfolioMaster.impl.AutomaticBuilder.PortfolioMasterComputer;
import com.sysarex.plugin.PortfolioMaster.impl.AutomaticBuilder.PortfolioMasterSettings;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import org.uncommons.maths.random.Probability;
import org.uncommons.watchmaker.framework.EvaluatedCandidate;
import org.uncommons.watchmaker.framework.EvolutionaryOperator;
import org.uncommons.watchmaker.framework.FitnessEvaluator;
import org.uncommons.watchmaker.framework.GenerationalEvolutionEngine;
import org.uncommons.watchmaker.framework.TerminationCondition;
import org.uncommons.watchmaker.framework.factories.AbstractCandidateFactory;
import org.uncommons.watchmaker.framework.operators.AbstractCrossover;
import org.uncommons.watchmaker.framework.operators.EvolutionPipeline;
import org.uncommons.watchmaker.framework.selection.TournamentSelection;
import org.uncommons.watchmaker.framework.termination.GenerationCount;
import org.uncommons.watchmaker.framework.termination.Stagnation;

/**
 * Searches the portfolios of min to max of the selected strategies with a genetic algorithm. The
 * candidates are ranked by their fitness on the In Sample part of the data (IsPct % of the time
 * span, the first part or, reversed, the last); each portfolio built goes to the databank once,
 * over the whole data, with that fitness.
 */
public class GPortfolioMasterComputer extends PortfolioMasterComputer {

	private final Random random = new Random();
	/**
	 * A stored null marks a dismissed combination, so containsKey and not get decides whether it
	 * was seen. The key keeps index order, so the same strategies in another order make a new key.
	 */
	private final HashMap<String, Double> evaluated = new HashMap<String, Double>();
	private List<SQResultsGroup> inSample;
	/**
	 * generation is set by the engine observer and read by progress; generations is the per-round
	 * limit.
	 */
	private int generation = 0, generations;

	public GPortfolioMasterComputer(ArrayList results, int min, int max, BigInteger count, FitnessFunction fitnessFunction, int maxSector,
			PortfolioMasterSettings settings, JProgressBar progressBar, JLabel lblTask, JLabel lblComputed, JLabel lblSpeed,
			JLabel lblRemaining, JLabel lblLocally, JLabel lblOnGrid, JLabel lblSkipped, JButton btnStart, JButton btnStop, JTextArea log) {
		super(results, min, max, count, fitnessFunction, maxSector, settings, progressBar, lblTask, lblComputed, lblSpeed, lblRemaining,
				lblSkipped, btnStart, btnStop, log);
	}

	@Override
	protected void compute() throws Exception {
		int population = settings.getInt(PortfolioMasterSettings.KEY_POPULATIONS, 1000);
		generations = settings.getInt(PortfolioMasterSettings.KEY_GENERATIONS, 10);
		boolean continually = Boolean.valueOf(settings.getString(PortfolioMasterSettings.KEY_RUN_CONTINUALLY));
		// Restarting after stagnation only applies when the search runs continually.
		boolean restart = continually && Boolean.valueOf(settings.getString(PortfolioMasterSettings.KEY_RESTART_AFTER_STAGNATION));
		int stagnation = settings.getInt(PortfolioMasterSettings.KEY_GENERATION_LIMIT, 10);
		inSample = inSample(settings.getInt(PortfolioMasterSettings.IsPct, 100), Boolean.valueOf(settings.getString(PortfolioMasterSettings.ReverseSample)));
		// Watchmaker reads natural false as "lower fitness is better"; this is the case when the
		// fitness type is 1.
		boolean natural = fitnessFunction.getType() != 1;

		// fitness >= 0 for the engine: a dismissed portfolio gets the worst value
		FitnessEvaluator<PortfolioGenome> evaluator = new FitnessEvaluator<PortfolioGenome>() {
			public double getFitness(PortfolioGenome genome, List<? extends PortfolioGenome> population) {
				Double fitness = evaluate(genome);
				// Watchmaker needs non-negative fitness, so negative values become 0. A dismissed
				// portfolio gets the worst value in the chosen direction.
				return fitness == null ? (natural ? 0 : Double.MAX_VALUE) : Math.max(0, fitness);
			}

			public boolean isNatural() {
				return natural;
			}
		};
		List<EvolutionaryOperator<PortfolioGenome>> operators = new ArrayList<EvolutionaryOperator<PortfolioGenome>>();
		operators.add(new Crossover());
		operators.add(this::mutate);
		GenerationalEvolutionEngine<PortfolioGenome> engine = new GenerationalEvolutionEngine<PortfolioGenome>(new AbstractCandidateFactory<PortfolioGenome>() {
			public PortfolioGenome generateRandomCandidate(Random rng) {
				// The size is uniform in min..max: with min 2 and max 5, nextInt(4) gives 0..3, so
				// 2..5.
				return randomGenome(min + rng.nextInt(max - min + 1), rng);
			}
		}, new EvolutionPipeline<PortfolioGenome>(operators), evaluator, new TournamentSelection(new Probability(0.75)), random);
		// Single-threaded because the evaluated cache is a plain HashMap and the base counters are
		// not synchronized.
		engine.setSingleThreaded(true);
		engine.addEvolutionObserver(new EvolutionLogger(log));
		engine.addEvolutionObserver(data -> {
			// The engine counts generations from 0; +1 gives the shown number and makes the last
			// generation report full progress.
			generation = data.getGenerationNumber() + 1;
			setTask(L.t("Generation") + " " + generation);
		});

		// The engine checks this condition after each generation, so stop() ends a round at the
		// next generation boundary.
		TerminationCondition stop = data -> stopped;
		do {
			generation = 0;
			// population/20 candidates are carried over unchanged as elites (50 of 1000). With
			// restart, Stagnation also ends the round once the best fitness has not improved for
			// that many generations, and the loop starts a fresh population.
			List<EvaluatedCandidate<PortfolioGenome>> last = restart
					? engine.evolvePopulation(population, population / 20, new GenerationCount(generations), new Stagnation(stagnation, natural), stop)
					: engine.evolvePopulation(population, population / 20, new GenerationCount(generations), stop);
			// The engine returns the final population fittest first; the indexes are logged
			// 1-based, matching the portfolio names.
			PortfolioGenome best = last.get(0).getCandidate();
			log(L.t("Best") + ": " + Arrays.toString(Arrays.stream(best.indexes).map(i -> i + 1).toArray()) + ", " + L.t("fitness") + " " + SQUtils.d2(best.getFitness())
					+ " (" + L.t("generation") + " " + best.getGeneration() + ")");
		} while (continually && !stopped);
	}

	@Override
	protected double progress() {
		// generation is reset at each round, so progress starts again from 0 in continual runs.
		return Math.min(1, generation / (double) generations);
	}

	/** Fitness of the genome's portfolio on the In Sample part, each portfolio evaluated once. */
	private Double evaluate(PortfolioGenome genome) {
		String key = Arrays.toString(genome.indexes);
		if (!evaluated.containsKey(key)) {
			try {
				evaluated.put(key, evaluate(genome.indexes, inSample));
			} catch (Exception e) {
				Log.error("Exc.", e);
				evaluated.put(key, null);
			}
		}
		return evaluated.get(key);
	}

	/** The strategies cut to the In Sample part of the time span of their orders. */
	private List<SQResultsGroup> inSample(int isPct, boolean reverse) throws Exception {
		// Returning strategies itself lets the base evaluate see the same list and score the
		// portfolio it already built.
		if (isPct >= 100)
			return strategies;
		long from = Long.MAX_VALUE, to = Long.MIN_VALUE;
		for (SQResultsGroup strategy : strategies) {
			for (SQOrder order : strategy.getOrdersForResultKey("Portfolio")) {
				from = Math.min(from, order.OpenTime);
				to = Math.max(to, order.CloseTime);
			}
		}
		// With orders from 0 to 1000 and isPct 70, split is 700 and the first part is 0..700;
		// reversed, split is 300 and the part is 300..1000, the last 70%.
		long split = from + (long) ((to - from) * (reverse ? 100 - isPct : isPct) / 100.0);
		List<SQResultsGroup> list = new ArrayList<SQResultsGroup>();
		for (SQResultsGroup strategy : strategies)
			list.add(reverse ? cut(strategy, split, to) : cut(strategy, from, split));
		return list;
	}

	private PortfolioGenome randomGenome(int size, Random rng) {
		List<Integer> all = new ArrayList<Integer>();
		for (int i = 0; i < strategies.size(); i++)
			all.add(i);
		// Shuffling all indexes and taking the first size gives distinct strategies, so size must
		// not exceed the number of strategies.
		Collections.shuffle(all, rng);
		return new PortfolioGenome(all.subList(0, size).stream().mapToInt(Integer::intValue).toArray());
	}

	/**
	 * With probability 1/10 a candidate gets one strategy added, removed or swapped for another
	 * (the size stays within min..max).
	 */
	private List<PortfolioGenome> mutate(List<PortfolioGenome> candidates, Random rng) {
		List<PortfolioGenome> mutated = new ArrayList<PortfolioGenome>();
		for (PortfolioGenome genome : candidates) {
			// Nine candidates in ten pass through unchanged.
			if (rng.nextInt(10) != 0) {
				mutated.add(genome);
				continue;
			}
			int other = rng.nextInt(strategies.size());
			List<Integer> indexes = new ArrayList<Integer>();
			for (int index : genome.indexes)
				indexes.add(index);
			// An index already present is removed, unless that would go below min, in which case
			// the copy is unchanged. A new index is added, and when the genome is already at max,
			// a random one is removed first, so it becomes a swap: with max 3, [0,2,5] and other 7
			// gives two of the three plus 7.
			if (genome.contains(other)) {
				if (indexes.size() > min)
					indexes.remove(Integer.valueOf(other));
			} else {
				if (indexes.size() >= max)
					indexes.remove(rng.nextInt(indexes.size()));
				indexes.add(other);
			}
			mutated.add(new PortfolioGenome(indexes.stream().mapToInt(Integer::intValue).toArray()));
		}
		return mutated;
	}

	/**
	 * Each child takes a random choice of the parents' strategies, as many as one of the parents
	 * has.
	 */
	private class Crossover extends AbstractCrossover<PortfolioGenome> {

		Crossover() {
			// One crossover point is requested (mate does not use it), and a pair is crossed with
			// probability 0.8.
			super(1, new Probability(0.8));
		}

		@Override
		protected List<PortfolioGenome> mate(PortfolioGenome parent1, PortfolioGenome parent2, int points, Random rng) {
			// Genes are the union of both parents without duplicates. Each child takes as many of
			// them as its parent has, so sizes stay within min..max. Parents [1,2] and [2,3,4]
			// give genes [1,2,3,4] and children of 2 and 3 strategies.
			List<Integer> genes = new ArrayList<Integer>();
			for (int index : parent1.indexes)
				genes.add(index);
			for (int index : parent2.indexes) {
				if (!parent1.contains(index))
					genes.add(index);
			}
			List<PortfolioGenome> children = new ArrayList<PortfolioGenome>();
			for (PortfolioGenome parent : new PortfolioGenome[] { parent1, parent2 }) {
				Collections.shuffle(genes, rng);
				children.add(new PortfolioGenome(genes.subList(0, parent.indexes.length).stream().mapToInt(Integer::intValue).toArray()));
			}
			return children;
		}
	}
}
