package com.sysarex.lib.comparators;

import java.util.Comparator;

/**
 * Result keys: "Portfolio" first, the others by name, ignoring case.
 */
public class SymbolsComparator implements Comparator<String> {

	@Override
	public int compare(String a, String b) {
		if (a.equals("Portfolio") || b.equals("Portfolio"))
			return Boolean.compare(!a.equals("Portfolio"), !b.equals("Portfolio"));
		return a.compareToIgnoreCase(b);
	}
}
