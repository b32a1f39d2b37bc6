/*
 * Fills a databank capped at two results with four one-order strategies that differ only in the
 * fitness set on them. The fitness function of type 1 hands back that stored value, so the
 * databank ranks by it alone.
 */
package com.sysarex.lib.databank;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sysarex.lib.fitness.FitnessFunction;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.SnippetsTestData;

import java.util.List;

import org.junit.jupiter.api.Test;

class DatabankTest {

	/** A full databank keeps the better result, here the lower fitness. */
	@Test
	void aFullDatabankReplacesTheWorstWhenLowerFitnessIsBetter() throws Exception {
		Databank databank = new Databank("Portfolios");
		databank.setMaximumResults(2);
		databank.setFitnessFunction(new FitnessFunction() {
			@Override
			public String getName() {
				return "Lower is better";
			}

			@Override
			public int getType() {
				return 1;
			}

			@Override
			public double computeFitness(SQResultsGroup portfolio) {
				return portfolio.getFitness();
			}
		});
		// 5 and 3 fill the databank; 1 beats the worst, 5, and takes its place; 9 is worse than
		// both and is dropped, leaving 3 then 1 in the list.
		for (double fitness : new double[] { 5, 3, 1, 9 }) {
			SQOrderList orders = new SQOrderList();
			orders.add(SnippetsTestData.order(1, 1, 0, 1.1, 1.1, 10));
			SQResultsGroup result = SnippetsTestData.strategy(10000, orders);
			// Set after the strategy's stats are computed, and read back by computeFitness.
			result.setFitness(fitness);
			databank.add(result);
		}
		assertEquals(List.of(3.0, 1.0), databank.resultList.stream().map(SQResultsGroup::getFitness).toList());
	}
}
