package com.sysarex.futurelib.evo.block;

import java.util.ArrayList;

/**
 * Blocks offered to the strategy generator.
 */
public class BlockDefs extends ArrayList<BlockDef> {
}
