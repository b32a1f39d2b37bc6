package com.sysarex.futurelib.evo.strategy;

import java.util.ArrayList;

/**
 * Slot configurations by slot index.
 */
public class SlotConfigurations extends ArrayList<SlotConfiguration> {

	public SlotConfigurations(int slotsCount) {
		super(slotsCount);
	}
}
