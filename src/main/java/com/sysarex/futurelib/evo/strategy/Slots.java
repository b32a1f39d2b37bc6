package com.sysarex.futurelib.evo.strategy;

import java.util.ArrayList;

/**
 * The slots of a condition, in file order.
 */
public class Slots extends ArrayList<Slot> {
}
