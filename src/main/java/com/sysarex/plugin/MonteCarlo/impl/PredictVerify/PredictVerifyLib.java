/*
 * Static helpers for the predict/verify computation: cumulative equity from per-trade profits, a
 * straight line from zero toward a target, and the spread of Monte Carlo equities around that line
 * at each trade.
 */
package com.sysarex.plugin.MonteCarlo.impl.PredictVerify;

import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloSimulation;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloSimulationResults;

import java.util.ArrayList;

public class PredictVerifyLib {

  @SuppressWarnings("unchecked")
  public static PredictVerifyDeviation[] calculateDeviations(MonteCarloSimulationResults results,
      double[] originalLine) {

    double[] originalEquity = results.originalSimulation.moneyOrders;
    PredictVerifyDeviation[] deviations = new PredictVerifyDeviation[originalEquity.length];

    // calculate equity for each Monte Carlo simulation
    ArrayList<double[]> simulations = new ArrayList<double[]>();
    for (MonteCarloSimulation s : (ArrayList<MonteCarloSimulation>) (ArrayList) results.simulationsList) {
      double[] equity = calculateEquity(s.moneyOrders);
      simulations.add(equity);
    }

    for (int i = 0; i < originalEquity.length; i++) {
      deviations[i] = new PredictVerifyDeviation();

      double minValue = -1;
      double maxValue = -1;
      for (double[] equity : simulations) {

        // when predict is out of equity - get deviation from last one
        if (i >= equity.length) {
          continue;
        }

        if (minValue == -1 || minValue > equity[i]) {
          minValue = equity[i];
        }

        if (maxValue == -1 || maxValue < equity[i]) {
          maxValue = equity[i];
        }
      }

      // out of range get deviation from last ones
      if (minValue == -1 || maxValue == -1) {
        deviations[i].min = deviations[i - 1].min;
        deviations[i].max = deviations[i - 1].max;
      } else {

        // margins for line
        deviations[i].min = Math.abs(originalLine[i] - minValue);
        deviations[i].max = Math.abs(originalLine[i] - maxValue);
      }
    }

    return deviations;
  }

  /**
   * Values rise evenly from 0 by stepFrom / size, so the last point stays one step below stepFrom:
   * 1000 over 4 gives 0, 250, 500, 750.
   */
  public static double[] calculateLine(double stepFrom, int size) {
    double[] line = new double[size];

    for (int i = 0; i < line.length; i++) {
      line[i] = getLineValue(i, 0, 0, size, stepFrom);
    }

    return line;
  }

  private static double getLineValue(double x, double x0, double y0, double x1, double y1) {
    // linear interpolation between (x0, y0) and (x1, y1)
    return y0 + (y1 - y0) / (x1 - x0) * (x - x0);
  }

  public static double calculateTotalPl(double[] moneyOrders) {

    double total = 0;
    for (int i = 0; i < moneyOrders.length; i++) {
      total += moneyOrders[i];
    }

    return total;
  }

  /**
   * Running sum of profits; an empty input gives an empty array.
   */
  public static double[] calculateEquity(double[] moneyOrders) {

    double[] equity = new double[moneyOrders.length];
    double sum = 0;
    for (int i = 0; i < moneyOrders.length; i++) {
      sum += moneyOrders[i];
      equity[i] = sum;
    }

    return equity;
  }

}
