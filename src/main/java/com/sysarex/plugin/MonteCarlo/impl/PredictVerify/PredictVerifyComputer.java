/*
 * Turns the original per-trade profits and the Monte Carlo results into arrays for the chart
 * panel. These are a straight trend line from zero to the final equity, distances around it for
 * each trade, and a worst/best band for 20% more trades. When a verify date falls inside the
 * history, it also gives a verification line and the real profit from that point on. compute fills
 * the public fields in one pass, and the panel's drawPredict or drawVerify need it to run first.
 */
package com.sysarex.plugin.MonteCarlo.impl.PredictVerify;

import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloSimulationResults;

public class PredictVerifyComputer {

  public double netProfitBest = 0;
  public double netProfitWorst = 0;
  public double netProfitReal = 0;
  public int predictSize;
  public double[] predictionWorst;
  public double[] predictionBest;

  // trading line of full history
  public double[] originalMoneyOrders;
  public double[] originalLine;

  // deviations for each point of trading line
  public PredictVerifyDeviation[] deviations;

  // real trading line of verify part
  public double[] verificationLine;

  // verify part
  public int verifyFromRealIndex;
  public long verifyFromRealDate;

  public PredictVerifyComputer() {

  }

  public void compute(SQResultsGroup rg, MonteCarloSimulationResults mcSimulationResults, long verifyFrom) {

    originalMoneyOrders = mcSimulationResults.originalSimulation.moneyOrders;

    double[] equity = PredictVerifyLib.calculateEquity(originalMoneyOrders);
    double netProfitEquity = equity[equity.length - 1];

    // draw trading line and deviations
    originalLine = PredictVerifyLib.calculateLine(netProfitEquity, originalMoneyOrders.length);
    deviations = PredictVerifyLib.calculateDeviations(mcSimulationResults, originalLine);

    // draw predict
    predictSize = (int) (originalMoneyOrders.length * 0.20);
    double[] lineLong = new double[predictSize];
    double valueStepLong = netProfitEquity / (double) originalMoneyOrders.length;
    int v = 0;
    for (int j = originalMoneyOrders.length; j < originalMoneyOrders.length + predictSize; j++) {
      lineLong[v] = valueStepLong * j;
      v++;
    }

    predictionWorst = new double[predictSize];
    predictionBest = new double[predictSize];

    int i = 0;
    for (int j = originalMoneyOrders.length; j < originalMoneyOrders.length + predictSize; j++) {
      PredictVerifyDeviation deviation = deviations[i];
      double lineValue = lineLong[i];

      this.predictionWorst[i] = lineValue - deviation.min;
      this.predictionBest[i] = lineValue + deviation.max;
      i++;
    }

    // Net profit of the predicted trades: the final best and worst values minus the current net
    // profit, so 1500 with net profit 1000 gives 500 and -300 gives -1300.
    netProfitBest = predictSize > 0 ? predictionBest[predictSize - 1] - netProfitEquity : 0;
    netProfitWorst = predictSize > 0 ? predictionWorst[predictSize - 1] - netProfitEquity : 0;

    // find correct verification index and time
    calculateVerifyIndex(verifyFrom, rg);

    if (verifyFromRealIndex < 1) {
      // avoid division by 0 when computing verifyLine
      verifyFromRealIndex = -1;
      return;
    }

    // --- verification line ---
    verificationLine = new double[originalMoneyOrders.length - verifyFromRealIndex];
    // Slope from zero to the equity at the verify trade, extended to the end: equity 250 at index
    // 5 gives step 50, so 250, 300 and on.
    double valueStep = equity[verifyFromRealIndex] / (double) verifyFromRealIndex;
    int index = 0;
    for (int j = verifyFromRealIndex; j < originalMoneyOrders.length; j++) {
      verificationLine[index] = valueStep * j;
      index++;
    }

    // --- real net profit (verification part) ---
    netProfitReal = 0;
    for (int j = verifyFromRealIndex; j < originalMoneyOrders.length; j++) {
      netProfitReal += originalMoneyOrders[j];
    }

  }

  /**
   * Takes the first Portfolio order in list order that opens at or after verifyFrom and uses its
   * position as an index into originalMoneyOrders; if no order qualifies, both fields stay -1.
   */
  private void calculateVerifyIndex(long verifyFrom, SQResultsGroup rg) {
    verifyFromRealIndex = -1;
    verifyFromRealDate = -1;
    SQOrderList ordersList = rg.getOrdersForResultKey("Portfolio");
    for (int j = 0; j < ordersList.size(); j++) {
      SQOrder order = (SQOrder) ordersList.get(j);
      if (order.OpenTime >= verifyFrom) {
        verifyFromRealIndex = j;
        verifyFromRealDate = order.OpenTime;
        break;
      }
    }
  }

}
