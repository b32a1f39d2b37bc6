/*
 * Distances below and above the trend line at one trade.
 */
package com.sysarex.plugin.MonteCarlo.impl.PredictVerify;

public class PredictVerifyDeviation {

  double min = -1;
  double max = -1;
}
