package com.sysarex.futurelib.evo.strategy;

import com.sysarex.futurelib.evo.block.exit.ExitBlock;

import java.util.ArrayList;

/**
 * The exits of a rule, in file order.
 */
public class Exits extends ArrayList<ExitBlock> {
}
