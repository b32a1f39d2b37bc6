package com.sysarex.futurelib.evo.strategy;

import com.sysarex.futurelib.evo.block.precomputed.PrecomputedBlock;

import java.util.ArrayList;

/**
 * The series a slot reads, in file order.
 */
public class PrecomputedBlocks extends ArrayList<PrecomputedBlock> {
}
