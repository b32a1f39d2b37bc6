/*
 * Maps symbol names to their SymbolInfo, where the first entry stored for a name is kept and later
 * adds for it are ignored. Recognition is handed to the PredefinedSymbolsTable singleton, and its
 * result is returned without being stored here. Tables can be merged with addSymbolsTable, and the
 * same first-wins rule applies.
 */
package com.sysarex.futurelib.backtester;

import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.utils.SQUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

public class SymbolsTable implements Serializable {

	private HashMap<String, SymbolInfo> symbolsHash = new HashMap<String, SymbolInfo>();
	
	public SymbolsTable() {
	}
	
	/**
	 * The given map is used as is, so later changes through this table or the caller's map show in
	 * both.
	 */
	public SymbolsTable(HashMap<String, SymbolInfo> symbolsHash) {
		this.symbolsHash = symbolsHash;
	}

	public void addToSymbolInfo(DataDefinition dataDef) {
		 // containsKey is true even for a key mapped to null, so a null stored here blocks any
		 // later info for that symbol.
		 if(!symbolsHash.containsKey(dataDef.symbol)) {
			 symbolsHash.put(dataDef.symbol, dataDef.getSymbolInfo());
		 }
	}
	
	public void addToSymbolInfo(String symbol, SymbolInfo symbolInfo) {
		 if(!symbolsHash.containsKey(symbol)) {
			 symbolsHash.put(symbol, symbolInfo);
		 }
	}
	
	public boolean containsSymbol(String symbol) {
		return symbolsHash.containsKey(symbol);
	}
	
	public SymbolInfo getSymbolInfoFor(String symbol) {
		return symbolsHash.get(symbol);
	}

	/**
	 * For "Portfolio" the answer is null. If no predefined symbol matches, a report type
	 * containing "MetaTrader" or "Myfxbook" sets the order-based defaults to a point value of
	 * 100000 and a tick size of 0.0001 instead of 1 and 0.01.
	 */
	public SymbolInfo recognizeSymbolInfo(String symbol, SQOrderList orderList, String reportType) throws Exception {
		return PredefinedSymbolsTable.getInstance().recognizeSymbolInfo(symbol, orderList, reportType);
	}

	public SymbolInfo recognizeSymbolInfo(String symbol, SQOrderList orderList) throws Exception {
		return PredefinedSymbolsTable.getInstance().recognizeSymbolInfo(symbol, orderList, null);
	}

	/**
	 * Null entries are skipped, and the scan stops at the first entry derived from orders.
	 */
	public boolean containsInfoRecognizedFromOrders() {

		for(String symbol : symbolsHash.keySet()) {

			SymbolInfo si = symbolsHash.get(symbol);
			if(si != null && si.recognizedFromOrders) {
				return true;
			}
		}
		
		return false;
	}


	/**
	 * Returns the live map, so callers can change this table's contents through it.
	 */
	public HashMap<String, SymbolInfo> getSymbolsHash() {
		return symbolsHash;
	}

	public Set<String> getSymbolsSet() {
		return symbolsHash.keySet();
	}

	public String print() {
		
		String output = "";

		for(String symbol : symbolsHash.keySet()) {
			
			SymbolInfo si = symbolsHash.get(symbol);

			output += "\nSymbol: " + symbol + " : ";
			
			if(si == null) {
				output += "null";
			}
			else {
				output += "Point value: " + si.pointValue + ", Tick Size: " + si.tickSize;
			}
		}
		
		return output;
	}

	public void addSymbolsTable(SymbolsTable otherSymbolsTable) {

		// SymbolInfo objects are shared with the other table, not copied, and symbols already
		// present here keep their own info.
		for(String symbol : otherSymbolsTable.symbolsHash.keySet()) {
			
			if(!symbolsHash.containsKey(symbol)) {
				SymbolInfo si = otherSymbolsTable.symbolsHash.get(symbol);
				symbolsHash.put(symbol, si);
			}
		}
	}

	@Override
	public SymbolsTable clone() {
		return (SymbolsTable) SQUtils.deepClone(this);
	}
}
