/*
 * Holds the strategy results collected during a run and mirrors them, row by row, in a
 * DatabankTable. add filters each result through the inherited custom conditions, updates the run
 * controller's counters, applies the capacity and fitness limit, makes the strategy name unique,
 * then appends it to resultList and the table and notifies listeners. resultList and the table's
 * model rows share indexes, so delete and deleteAll change both together; view rows may be sorted
 * and are mapped back with getActualRowAt. Double-click or Enter on a row publishes a global
 * selection event.
 */
package com.sysarex.lib.databank;

import com.sysarex.core.databanks.CustomConditionsDatabank;
import com.sysarex.core.gui.tables.databank.DatabankListener;
import com.sysarex.core.gui.tables.databank.DatabankTable;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.fitness.FitnessFunction;
import com.sysarex.lib.plugins.SQGlobalEventMsg;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.lib.results.SQResultsGroup;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Databank extends CustomConditionsDatabank {
	public static final Logger Log = LoggerFactory.getLogger("Databank");
	
	public ArrayList<SQResultsGroup> resultList = new ArrayList<SQResultsGroup>();
	
	private DatabankTable table;
	private String name = null;
	/**
	 * The default means no practical limit, since the list size stays below Integer.MAX_VALUE and
	 * checkResultFitness then admits every result.
	 */
	private int maxResults = Integer.MAX_VALUE;
	private FitnessFunction fitnessFunction = null;
	private List<DatabankListener> listeners = new ArrayList<DatabankListener>();
	
	private boolean allowDuplicateResultNames = true;
	
	public Databank(String name) {
		this(name, true);
	}
	
	/**
	 * With selectable false no key or mouse listeners are attached, so the table never fires the
	 * selection event.
	 */
	public Databank(String name, boolean selectable) {
		this.name = name;
		table = new DatabankTable(name);
		
		if ( selectable ) {
			addTableListeners();
		}
	}
	
	public String getName() {
		return name;
	}

	public void addDatabankListener(DatabankListener listener) {
		listeners.add(listener);
	}

	public void removeDatabankListener(DatabankListener listener) {
		listeners.remove(listener);
	}
	
	private void addTableListeners() {
		table.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					try {
						selectResult();						
					}
					catch (Exception ex) {
						Log.error("Exc", ex);
					}			
				}
			}
		});
		
		
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					try {
						selectResult();						
					}
					catch (Exception ex) {
						Log.error("Exc", ex);
					}			
		        }
			}
		});
	}
	
	private void selectResult() {
		// The selected view row may differ from the list index when the table is sorted, so it is
		// mapped to the model row first.
		int index = table.getActualRowAt(table.getSelectedRow());
		
		String event = "";
		// For the product "SQ" the event name carries this databank's name as a prefix; otherwise
		// the plain event name is used.
		if ( MainApp.getProduct().equals("SQ") )
			event = SQGlobalEventMsg.addPrefix("DatabankResultSelected", name);
		else
			event = "DatabankResultSelected";
		
		SQGlobalEvents.getInstance().callChangeEvent(event, resultList.get(index));
	}
	
	private void printResult(SQResultsGroup result) {
		table.addResult(result);
	}
	
	public DatabankTable getDatabankTable() {
		return table;
	}
	
	
	public synchronized void add(SQResultsGroup result) {
		add(result, null);
	}
		
	public synchronized void add(SQResultsGroup result, String source) {
		
		// A result that fails the conditions is only counted as dismissed; nothing is stored or
		// announced.
		if ( !checkCustomConditions(result) ) {
			if ( runController != null )
				runController.increaseDismissedSystemsCount();
			return;
		}
		
		// A result is counted as saved once it passes the conditions, before the capacity and name
		// checks run.
		if ( runController != null )
			runController.increaseSavedSystemsCount();
		
		if ( !checkResultFitness(result) )
			return;
		
		if ( !isStrategyNameUnique(result) ) {
			// Example: with "Strategy" and "Strategy (1)" already stored and duplicates allowed,
			// the new result is renamed "Strategy (2)"; with duplicates disallowed it is dropped
			// without notice.
			if ( !allowDuplicateResultNames ) {
				return;
			}
			else {
				setUniqueStrategyName(result);
			}
		}
		
		resultList.add(result);
		printResult(result);
		
		// Each listener gets databankChanged followed by resultAddedToDabank with the source,
		// which is null when the one-argument add was used.
		for (DatabankListener listener : listeners) {
			listener.databankChanged();
			listener.resultAddedToDabank(result, source);
		}
	}
	
	
	/**
	 * When the databank is full, the new result replaces the worst one only if its fitness is
	 * strictly better (higher, or lower for a fitness of type 1); on a tie it is rejected. Any
	 * exception lets the result in.
	 */
	private boolean checkResultFitness(SQResultsGroup strategyResults) {

		try {
			
			if ( fitnessFunction == null )
				return true;
			
			if ( resultList.size() < maxResults )
				return true;
			
			SQResultsGroup resultWithWorstFitness = findResultWithWorstFitness();
						
			if ( resultWithWorstFitness == null )
				return true;
			
			double fitnessWorst = resultWithWorstFitness.getFitness();
			double fitnessNew = strategyResults.getFitness();
			
			// Example with a fitness type other than 1 and a full databank holding 0.2, 0.5 and
			// 0.4: the worst is 0.2, so a new 0.3 evicts it through delete, which notifies
			// listeners, before the new result is appended.
			if ( fitnessFunction.getType() == 1 ? fitnessNew < fitnessWorst : fitnessWorst < fitnessNew ) {
				delete(resultWithWorstFitness);
				return true;
			}
			else {
				return false;
			}
			
		} catch (Exception e) {
			Log.error("Exc.", e);
			return true;
		}
								
	}
	
	/**
	 * For type 1 the worst result is the one with the highest fitness, otherwise the lowest; on
	 * equal fitness the earlier result stays the worst. An empty list yields null.
	 */
	private SQResultsGroup findResultWithWorstFitness() throws Exception {
		
		SQResultsGroup resultWithWorstFitness = null;
		
		for (int i = 0; i < resultList.size(); i++) {
			
			if ( resultWithWorstFitness == null ) {
				 // set first as worst
				 resultWithWorstFitness = resultList.get(i);
				 continue;
			}
			
			double fitness = resultList.get(i).getFitness();
			double fitnessWorst = resultWithWorstFitness.getFitness();
			
			if ( fitnessFunction.getType() == 1 ) {
				resultWithWorstFitness = fitness > fitnessWorst ? resultList.get(i) : resultWithWorstFitness;
			}
			else {
				resultWithWorstFitness = fitness < fitnessWorst ? resultList.get(i) : resultWithWorstFitness;
			}
			
		}
		
		return resultWithWorstFitness;
	}

	
	private void setUniqueStrategyName(SQResultsGroup strategyResults) {
    	
    	// A result without a stored name is treated as "Strategy"; the numbered suffix search
    	// starts at 1 and stops at the first unused name.
    	String strategyName = strategyResults.getString("StrategyName", "Strategy");
    	boolean nameOk = isStrategyNameUnique(strategyName);
    	
    	if ( !nameOk ) {
    		String newStrategyName = strategyName;
    		for (int i = 1; i < Integer.MAX_VALUE; i++) {
    			newStrategyName = strategyName + " (" + i + ")";
    			if ( !isStrategyNameUnique(newStrategyName) )
    				continue;
    			break;
    		}
    		strategyResults.set("StrategyName", newStrategyName);
    	}
    	
    }
	 
	public boolean isStrategyNameUnique(SQResultsGroup strategyResults) {
		String strategyName = strategyResults.getString("StrategyName", "Strategy");
		return isStrategyNameUnique(strategyName, null);
	}
	
	public boolean isStrategyNameUnique(String strategyName) {
		return isStrategyNameUnique(strategyName, null);
	}
	
	public boolean isStrategyNameUnique(String strategyName, SQResultsGroup editedStrategyResults) {
		for (SQResultsGroup result : resultList) {
			// Skipping the result being edited lets it keep its own name without counting as a
			// duplicate.
			if ( editedStrategyResults != null && result.equals(editedStrategyResults) )
				continue;
			
			String resultStrategyName = result.getString("StrategyName", "?");
			if ( resultStrategyName.equals(strategyName) )
				return false;
		}
		return true;
	}

	public boolean delete(SQResultsGroup result) {
		// The list position is also the table's model row, so the same index removes both.
		int row = resultList.indexOf(result);
		
		if ( row == -1 )
			return false;
		
		resultList.remove(row);
		table.removeResult(row);
		for (DatabankListener listener : listeners) {
			listener.databankChanged();
		}
		
		return true;
	}
	
	public boolean deleteAll() {
		
		resultList.clear();
		table.clear();
		
		for (DatabankListener listener : listeners) {
			listener.databankChanged();
		}
		
		return true;
	}

	public int getNumberOfResults() {
		return resultList.size();
	}
	
	public SQResultsGroup get(int index) {
		
		// An index past the end returns null instead of throwing.
		if ( resultList.size() <= index ) {
			return null;
		}
		else {
			return resultList.get(index);
		}
		
	}
	
	public void setMaximumResults(int resultsCount) {
		this.maxResults = resultsCount;
	}
	
	public int getMaximumResults() {
		return maxResults;
	}
	
	public void setFitnessFunction(FitnessFunction ff) {
		this.fitnessFunction = ff;
	}
	
	public FitnessFunction getFitnessFunction() {
		return fitnessFunction;
	}

	public ArrayList<SQResultsGroup> getSelectedResults() {
		ArrayList<SQResultsGroup> results = new ArrayList<SQResultsGroup>();
		for (int row = 0; row < table.getRowCount(); row++) {
			// Column 0 holds each row's selection checkbox as a Boolean; view rows are mapped to
			// list indexes before the lookup.
			boolean selected = (Boolean)table.getValueAt(row, 0);
			if ( selected ) {
				int realRow = table.getActualRowAt(row);
				SQResultsGroup result = resultList.get(realRow);
				results.add(result);
			}
		}
		return results;
	}
	
	public int getNumberOfSelectedResults() {
		return getSelectedResults().size();
	}

	public void highlightStrategy(SQResultsGroup strategyResults) {
		int row = resultList.indexOf(strategyResults);
		
		if ( row == -1 )
			return;
		
		// The list index is the model row, which is converted to the current sorted view row
		// before highlighting.
		table.highlightRow(table.getSortedRowAt(row));		
	}

	public void selectAll(boolean select) {
		table.selectAll(select);
	}

	public void allowDuplicateResultNames(boolean allow) {
		allowDuplicateResultNames = allow;
	}

}
