/*
 * Holds a probability value checked to lie in 0..1 and draws random events from it, with shared
 * ZERO and ONE instances.
 */
package com.sysarex.lib.random;

public class Probability 
{
	public static final Probability ZERO = new Probability(0.0);
	public static final Probability ONE = new Probability(1.0);
	
	private final double probability;
	
	public Probability(double probability)
	{
		if ( probability < 0.0 || probability > 1.0 )
			throw new IllegalArgumentException("Probability must be in the range 0..1 inclusive.");
		
		this.probability = probability;
	}
	
	public boolean nextEvent()
	{
		// Exactly 1.0 fires without drawing a random number.
		return (probability == 1.0) || RandomGen.nextDouble() < probability;
	}
	
	@Override
	public String toString()
	{
		return String.valueOf(probability);
	}

}
