/*
 * Holds per-key results in inherited key-value settings, each stored under "_result_:" plus its
 * key, next to an ordered list of keys. The key "Portfolio" is special: with exactly one key it
 * stands for that key, and when its orders are not stored they are merged from every other key
 * plus any balance orders, then sorted. A symbols table must be set, through setSymbolsTable or
 * the creating getSymbolsTable, before addResult. computeResultsStats then walks the keys in order
 * and hands each result, its orders and that table to a StatsComputer.
 */
package com.sysarex.lib.results;

import com.sysarex.core.stats.StatsComputer;
import com.sysarex.futurelib.backtester.SymbolsTable;
import com.sysarex.lib.comparators.OrderComparatorByOrder;
import com.sysarex.lib.utils.FlexibleSettings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class SQResultsGroup extends FlexibleSettings implements Serializable
{
	/**
	 * Created on demand by getSymbolsTable; addResult throws while it is still null.
	 */
	private SymbolsTable symbolsTable	= null;
	private boolean isEmpty			= false;
	
	/**
	 * Order matters: getFirstResultKey returns the first entry, and the single-key Portfolio alias
	 * depends on this list's size.
	 */
	private ArrayList<String> resultKeysList		= new ArrayList<String>();
	
	public SQResultsGroup()
	{}

	public SQOrderList getOrdersForResultKey(String resultKey)
	{
	    if (resultKey.equals("Portfolio"))
        {
	        // Orders stored on a Portfolio result win over merging.
	        if (getResult(resultKey).getOrders() != null)
	            return getResult(resultKey).getOrders();
	        
            SQOrderList allOrders = new SQOrderList();
            
            // add orders of all keys except 'Portfolio', then balance orders
            for(String key : resultKeysList)
            {
                // Only the per-key results feed the merge, not Portfolio itself.
                if (!key.equals("Portfolio"))
                    allOrders.addAll(getResult(key).getOrders());
            }
            
            if (getBalanceOrders() != null)
                allOrders.addAll(getBalanceOrders());                

            // sort the merged orders
            Collections.sort(allOrders, new OrderComparatorByOrder());
            
            return allOrders;
        }
        else
        {
	        return getResult(resultKey).getOrders();
	    }
	}
	
	public String addResult(String key, SQResult results) throws Exception
	{	    
	    if (symbolsTable == null)
	        throw new Exception("No symbols table initialized!");
	    
	    // a new 'Portfolio' result with a single key is stored under that key
	    if (!isInResultsList(key) && key.equals("Portfolio") && getNumberOfResultKeys() == 1)
	        key = getFirstResultKey();
	    else
	        key = addResultKey(key);
	    
	    set("_result_:" + key, results);
	    
	    // The returned key may differ from the one passed in, because addResultKey renames
	    // duplicates and a new Portfolio maps to the single existing key.
	    return key;
	}
	
	public void setResult(String key, SQResult results) throws Exception
	{
        // Unlike addResult, never adds a key; an unknown key is accepted only as the single-key
        // Portfolio alias.
        if (!isInResultsList(key))
        {
            if (!key.equals("Portfolio") || getNumberOfResultKeys() != 1)
                throw new Exception("Key '" + key + "' doesn't exist in result keys list!");
            
            key = getFirstResultKey();
        }
 
	    set("_result_:" + key, results);
	}
		
	public SQResult getResult(String key)
	{		
		// with a single key, 'Portfolio' falls back to that key unless stored explicitly
		if (key.equals("Portfolio") && getNumberOfResultKeys() == 1)
		{
			if (contains("_result_:" + key))
				return (SQResult) get("_result_:" + key);
			
			key = getFirstResultKey();
		}
		
		return (SQResult) get("_result_:" + key);
	}
	
	public void removeResult(String key)
	{
	    // Only the stored result goes; the key stays in resultKeysList.
	    remove("_result_:" + key);
	}
	
	// add result key to the list and return new one
	public String addResultKey(String key)
	{
		// check for existing key. count number of keys and return new key with "(count)"
		int count = 0;
		// Counts case-insensitive exact matches plus numbered copies: with "EURUSD" and "EURUSD
		// (2)" present, adding "EURUSD" gives count 2 and the key "EURUSD (3)"; the numbered-copy
		// test is a case-sensitive substring match.
		for(int i=0; i<resultKeysList.size(); i++)
		{
			String existingSymbol = resultKeysList.get(i);
			
			if (existingSymbol.equalsIgnoreCase(key) || existingSymbol.contains(key + " ("))
				count++;
		}
		
		if (count == 0)
		{			
			resultKeysList.add(key);
		}
		else
		{
			key = key + " ("+(count+1)+")";
			resultKeysList.add(key);
		}
		
		return key;
	}
		
	public int getNumberOfResultKeys()
	{
	    return resultKeysList.size();
	}
	
	public ArrayList<String> getResultKeysList()
	{
		// Returns the live list, so changes by the caller alter this group's keys.
		return resultKeysList;
	}
	
	public boolean isInResultsList(String symbol)
	{		
		return resultKeysList.contains(symbol);
	}
	
	public String getFirstResultKey()
    {
        Iterator<String> iterator = resultKeysList.iterator();
        if (iterator.hasNext())
            return iterator.next();
        
        // Null when there are no keys.
        return null;
    }
	
	public void setStrategy(SQStrategy strategy)
	{
		set("_strategy_", strategy);		
	}
	
	public SQStrategy getStrategy()
	{
		return (SQStrategy) get("_strategy_");		
	}
	
	public SymbolsTable getSymbolsTable()
	{
		if (symbolsTable == null)
			symbolsTable = new SymbolsTable();
		
		return symbolsTable;
	}
	
	public int getResultsCount()
	{
		return resultKeysList.size();
	}
	
	public void setEmpty()
	{
		isEmpty = true;
	}
	
    	public void computeResultsStats() throws Exception
    	{
	       computeResultsStats(StatsComputer.getInstance());
    	}
    
	   public void computeResultsStats(StatsComputer sc) throws Exception
	   {
	       for(String key : resultKeysList)
	       {  
	           // Going through these two methods applies the Portfolio alias and merging, so a
	           // Portfolio key is computed over the merged orders.
	           SQResult result = getResult(key);
	           SQOrderList orderList = getOrdersForResultKey(key);
	                    
	           // Orders are sorted and their values computed before the combinations are computed
	           // from them.
	           sc.sortAndComputeOrderValues(orderList, result.getSettings(), symbolsTable);
	           sc.computeAllCombinations(result, orderList, result.getSettings());
	       }
	   }
	   
	   public void setSymbolsTable(SymbolsTable symbolsTable)
	   {
	       this.symbolsTable = symbolsTable;
	   }
	   
	   // put into result keys list 'Portfolio' only
	   public void convertResultKeysListToPortfolio()
	   {
	       // Stored results are left in place; only the key list is replaced.
	       resultKeysList.clear();
	       
	       resultKeysList.add("Portfolio");
	   }
	   
	   public void setBalanceOrders(SQOrderList orders)
	   {
	       set("_balance_orders_", orders);
	   }
	   
	   public SQOrderList getBalanceOrders()
	   {
	       return (SQOrderList) get("_balance_orders_");	       
	   }
	   
	   public boolean isPortfolio()
	   {
	       // A lone key, even "Portfolio", does not count as a portfolio.
	       return (getResultKeysList().size() > 1);
	   }
	   
    public void removeAllResultsExcept(String keyToKeep) throws Exception
    {
        ArrayList<String> keysList = getResultKeysList();
        
        boolean found = false;
        for(int i=0; i<keysList.size(); i++)
        {
            if(keysList.get(i).equals(keyToKeep))
            {
                found = true;
                break;
            }
        }
        
        // The check runs before anything is removed, so an unknown key leaves the group unchanged.
        if(!found)
            throw new Exception("Symbol '" + keyToKeep + "' not found in symbols list!");
        
        
        for(int i=0; i<keysList.size(); i++)
        {
            if(!keysList.get(i).equals(keyToKeep))            
                this.removeResult(keysList.get(i));
        }
        
        resultKeysList.clear();
        // keysList and resultKeysList are the same list, so the loop above only reads it and it is
        // cleared only afterwards.
        resultKeysList.add(keyToKeep);
    }
    
    public void removeAllResults()
    {
        ArrayList<String> symbolList = getResultKeysList();
        
        for(int i=0; i<symbolList.size(); i++)            
            this.removeResult(symbolList.get(i));
        
        resultKeysList.clear();
    }
    
    public void removeAllResultsOrders()
    {
        ArrayList<String> symbolList = getResultKeysList();
        
        // Drops only the orders; keys and results stay.
        for(int i=0; i<symbolList.size(); i++)            
            getResult(symbolList.get(i)).removeOrders();
    }
    
    public void setResultKeysList(ArrayList<String> resultKeysList)
    {
        // Keeps the caller's list as given, without copying.
        this.resultKeysList = resultKeysList;
    }
    
    public void setFitness(double fitnessValue)
    {        
        // Fitness lives in the Portfolio result's All/$/All stats, which with a single key is that
        // key's result.
        getResult("Portfolio").getStats("All", "$", "All").set("Fitness", fitnessValue);
    }
    
    public double getFitness()
    {        
        // 0.0 is passed as the default for the lookup.
        return getResult("Portfolio").getStats("All", "$", "All").getDouble("Fitness", 0.0d);
    }
}
