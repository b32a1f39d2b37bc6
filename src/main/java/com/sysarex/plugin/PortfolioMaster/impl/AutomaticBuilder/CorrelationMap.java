/*
 * Holds the inputs for a correlation check over groups of results. The period, correlation type,
 * maximum correlation and the negative-correlation and empty-period flags come in through the
 * constructor, and the result groups through setResults.
 */
package com.sysarex.plugin.PortfolioMaster.impl.AutomaticBuilder;

import com.sysarex.lib.correlation.CorrelationType;
import com.sysarex.lib.results.SQResultsGroup;

import java.util.ArrayList;

public class CorrelationMap {
	
	private ArrayList<SQResultsGroup> results 	   = null;
	private boolean allowNegativeCorrelation 	   = false;
	private boolean addEmptyPeriods 			   = false;
	private double maxCorrelation    			   = 0;
	private CorrelationType correlationType   	   = null;
	private double correlationPeriod               = 0;
	
	public CorrelationMap(double period, CorrelationType correlationType, double maxCorrelation, boolean allowNegativeCorrelation, boolean addEmptyPeriods) {
		this.correlationPeriod = period;
		this.correlationType = correlationType;		
		this.maxCorrelation = maxCorrelation;
		this.allowNegativeCorrelation = allowNegativeCorrelation;
		this.addEmptyPeriods = addEmptyPeriods;
	}
	
	/**
	 * Keeps the caller's list itself, not a copy, so later changes to that list are seen here.
	 */
	public void setResults(ArrayList<SQResultsGroup> results) {
		this.results = results;
	}
	
	public void computeCorrelations() {
		
	}

}
