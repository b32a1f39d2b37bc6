/*
 * Builds a table of how likely a strategy's account is to be wiped out or end in profit, given its
 * Monte Carlo simulations. Each row is a starting capital from 0.25 to 6 times the portfolio's
 * initial deposit, at the confidence level picked in the combo box. reload(strategyResult,
 * mcSimulationResults) stores both inputs and rebuilds the rows. The statistics for all capitals
 * and confidence levels are computed once and cached inside the results object under
 * "RiskOfRuinResults", keyed "multiplier_level". Columns are the three fixed ones plus the value
 * columns listed in the saved view; print() rebuilds columns first, then rows, so row cells match
 * the current column definitions.
 */
package com.sysarex.plugin.MonteCarlo.impl.RiskOfRuin;

import com.jidesoft.tooltip.BalloonShape;
import com.jidesoft.tooltip.BalloonTip;
import com.jidesoft.tooltip.shapes.RoundedRectangularBalloonShape;
import com.sysarex.core.gui.panels.ColumnDefinition;
import com.sysarex.core.gui.tables.simpleViewTable.SimpleTableView;
import com.sysarex.core.gui.tables.simpleViewTable.SimpleViewPanel;
import com.sysarex.core.gui.tables.simpleViewTable.SimpleViewTable;
import com.sysarex.core.gui.tables.simpleViewTable.SimpleViewTableModel;
import com.sysarex.core.gui.windows.common.JCommonDialog;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.MonteCarloSim.MCValueComputer;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloSimulation;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloSimulationResults;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloSimulator;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloStatValues;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloValueComparator;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloValues;
import com.sysarex.lib.utils.FlexibleSettings;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.MonteCarlo.MonteCarloTabPanel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RiskOfRuinPanel extends MonteCarloTabPanel
{
	public static final Logger Log = LoggerFactory.getLogger("RiskOfRuinPanel");

	private SimpleViewTable table;
	private SimpleViewTableModel tableModel = new SimpleViewTableModel();
	private JComboBox<Integer> cmbConfidenceLevel;

	private SQResultsGroup strategyResult;
	private MonteCarloSimulationResults mcSimulationResults;

	/**
	 * Both the combo box entries and the cached statistics per capital come from this array, so a
	 * selected level always has a matching cache key.
	 */
	private int[] confidenceLevels = { 50, 60, 70, 80, 90, 92, 95, 97, 98, 99, 100 };

	private JLabel lblHelpIcon;
	private JLabel lblHelp;
	private BalloonTip _balloonTip;

	/**
	 * View file that lists which extra Monte Carlo value columns the table shows.
	 */
	private static final String VIEW_FILE_PATH_DEFAULT = MainApp.getDataPath() + "/settings/plugins/MonteCarloRiskOfRuin/TableView.vw";
	
	private SimpleTableView view;

	/**
	 * Column keys for the fixed columns; addRow skips these when filling the per-value columns.
	 */
	private static final String INITIAL_CAPITAL = "InitialCapital";
	private static final String RISK_OF_RUIN = "RiskOfRuin";
	private static final String PROFIT_PROBABILITY = "ProfitProbability";



	public RiskOfRuinPanel()
	{
		initComponents();
		// The view must be loaded before viewChanged, which reads view.columns.
		view = new SimpleTableView(VIEW_FILE_PATH_DEFAULT);
		viewChanged();
	}
	
	/**
	 * Rebuilds the column model from scratch: the three fixed columns, then one column per name in
	 * the view. Each name is resolved to an MCValueComputer; a name that fails to resolve is
	 * logged and its column is left out.
	 */
	private void viewChanged()
	{
		tableModel.removeAllColumns();

		// these columns are always visible
		tableModel.addColumn(INITIAL_CAPITAL, L.t("Initial capital"), 100, L.t("Capital at the beginning of trading"));
		tableModel.addColumn(RISK_OF_RUIN, L.t("Risk of ruin"), 100, L.t("Probability in % that the account of this size will be wiped out"));
		tableModel.addColumn(PROFIT_PROBABILITY, L.t("Probability of profit"), 100, L.t("Probability in % that the account will be profitable"));

		for (String colName : (ArrayList<String>) view.columns)
		{
			try
			{
				MCValueComputer m = (MCValueComputer) MonteCarloValues.getInstance().findClassByName(colName);
				// The column key is the computer's simple class name; addRow later resolves the
				// key back through findClassByName, so both lookups must accept that name.
				tableModel.addColumn(m.getClass().getSimpleName(), m.getColumnName(), m.getColumnWidth(), m.getTooltip());
			} 
			catch (Exception e)
			{
				Log.error("Exc", e);
			}
		}
		tableModel.printColumns();
	}
	
	
	/**
	 * Opens a modal dialog for editing the view; closing it calls print(), so the column and row
	 * changes take effect at once.
	 */
	private void changeViewAction()
	{
		try
		{
			SimpleViewPanel tableViewPanel = new SimpleViewPanel(view);
			JCommonDialog dlg = new JCommonDialog(tableViewPanel, MainApp.getFrame(), true, L.t("Manage view"), 780, 450, true);
			dlg.addWindowListener(new WindowAdapter()
			{
				@Override
				public void windowClosing(WindowEvent e)
				{
					print();
				}
	
				@Override
				public void windowClosed(WindowEvent e)
				{
					print();
				}
	
			});
			dlg.setVisible(true);
		} 
		catch (Exception e)
		{
			Log.error("Exc.", e);
		}
	}


	private void initComponents()
	{
		JLabel title = new JLabel(L.t("Risk of ruin"));
		title.setFont(new Font("Tahoma", Font.BOLD, 12));

		JScrollPane scrollPane = new JScrollPane();

		JLabel lblConfidenceLevel = new JLabel(L.t("Confidence level for stats"));
		lblConfidenceLevel.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));

		cmbConfidenceLevel = new JComboBox<Integer>();
		cmbConfidenceLevel.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		// The listener is attached before the items are added, so setSelectedIndex below already
		// calls reload; with no results stored yet that only clears the table.
		cmbConfidenceLevel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				changedConfidenceLevel();
			}
		});

		for (int i = 0; i < confidenceLevels.length; i++)
		{
			cmbConfidenceLevel.addItem(confidenceLevels[i]);

		}
		// Index 6 preselects 95 in confidenceLevels.
		cmbConfidenceLevel.setSelectedIndex(6);

		this.lblHelpIcon = new JLabel("New label");
		

		lblHelp = new JLabel(MainApp.getSmallHelpIcon());
		lblHelp.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblHelp.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent arg0)
			{
				helpClicked();
			}
		});
		
		JLabel lblConfigure = new JLabel(L.tHtml("<u>Configure view</u>"));
		lblConfigure.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		lblConfigure.setHorizontalAlignment(SwingConstants.RIGHT);
		lblConfigure.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent arg0)
			{
				changeViewAction();
			}
		});
		lblConfigure.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		
		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 430, Short.MAX_VALUE)
						.addGroup(groupLayout.createSequentialGroup()
							.addComponent(title, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(lblHelp)
							.addGap(71)
							.addComponent(lblConfidenceLevel, GroupLayout.PREFERRED_SIZE, 142, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addComponent(cmbConfidenceLevel, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED, 377, Short.MAX_VALUE)
							.addComponent(lblConfigure, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap())
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(title)
						.addComponent(lblHelp)
						.addComponent(lblConfidenceLevel)
						.addComponent(cmbConfidenceLevel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblConfigure))
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 252, Short.MAX_VALUE)
					.addContainerGap())
		);

		table = new SimpleViewTable();
		table.setRowHeight(26);
		tableModel.registerTable(table);
		scrollPane.setViewportView(table);
		setLayout(groupLayout);
	}

	/**
	 * Toggles the help balloon: the first click shows it, the next click hides it while it is
	 * visible.
	 */
	protected void helpClicked()
	{
		if (_balloonTip != null && _balloonTip.isVisible())
		{
			hideToolTip();
		} 
		else
			showToolTip();
	}

	private void showToolTip()
	{
		_balloonTip = new BalloonTip(createToolTipContent());

		_balloonTip.setPreferredSize(new Dimension(600, 600));
		_balloonTip.setShadowStyle(null);

		// The rounded-shape tweaks apply only when the balloon uses a
		// RoundedRectangularBalloonShape; any other shape is set back unchanged.
		BalloonShape s = (BalloonShape) _balloonTip.getBalloonShape();

		if (s != null && s instanceof RoundedRectangularBalloonShape)
		{
			((RoundedRectangularBalloonShape) s).setArrowLeftRatio(0.65);
			((RoundedRectangularBalloonShape) s).setArrowRightRatio(0.25);
			((RoundedRectangularBalloonShape) s).setVertexPosition(0.7);
			((RoundedRectangularBalloonShape) s).setBalloonSizeRatio(1.0);
			((RoundedRectangularBalloonShape) s).setPosition(3);

		}
		_balloonTip.setBalloonShape(s);

		_balloonTip.show(lblHelp, 0, 0);

	}

	/**
	 * Clearing the reference lets helpClicked treat the next click as a show.
	 */
	private void hideToolTip()
	{
		if (_balloonTip != null)
		{
			_balloonTip.hide();
			_balloonTip = null;
		}
	}

	private JPanel createToolTipContent()
	{
		JPanel panel = new JPanel(new BorderLayout(12, 12));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		JLabel lblDesc = new JLabel(
				L.tHtml("<p>The table below shows the probability of risk of ruin (account is wiped out)<br>" + "if you trade with diferent initial capital sizes.</p>"));
		panel.add(lblDesc);


		panel.setOpaque(false);
		return panel;
	}

	protected void changedConfidenceLevel()
	{
		reload();
	}

	/**
	 * Items are boxed Integers added from confidenceLevels, so the cast holds for any selection.
	 */
	private int getConfidenceLevelValue()
	{
		return (Integer) cmbConfidenceLevel.getSelectedItem();
	}



	@Override
	public void reload(SQResultsGroup strategyResult, MonteCarloSimulationResults mcSimulationResults)
	{
		this.strategyResult = strategyResult;
		this.mcSimulationResults = mcSimulationResults;

		reload();
	}
	
	/**
	 * Rebuilds the rows from the stored inputs. The table is cleared first, so missing inputs
	 * leave it empty. Any exception is logged and shown in a dialog rather than passed on.
	 */
	private void reload()
	{
		try
		{
			tableModel.clearTable();

			if (mcSimulationResults == null || strategyResult == null)
				return;

			// Capital multipliers for the rows; the same array is passed to
			// computeRiskOfRuinResults, so the cached keys match the keys looked up below.
			double[] multiplier = new double[] { 0.25, 0.5, 0.75, 1, 1.25, 1.5, 2, 3, 4, 6 };
			HashMap<String, MonteCarloStatValues> rrStats = null;

			// The cache belongs to the results object, so the costly pass runs once per simulation
			// run; changing only the confidence level reuses it.
			if (!mcSimulationResults.contains("RiskOfRuinResults"))
			{
				rrStats = computeRiskOfRuinResults(strategyResult, multiplier, mcSimulationResults);
				mcSimulationResults.set("RiskOfRuinResults", rrStats);
			} 
			else
			{
				rrStats = (HashMap<String, MonteCarloStatValues>) mcSimulationResults.get("RiskOfRuinResults");
			}

			double initialCapital = strategyResult.getResult("Portfolio").getSettings().getDouble("InitialDeposit");

			for (double m : multiplier)
			{
				double capital = initialCapital * m;
				// Key format matches computeRiskOfRuinResults: "" + m renders a double, e.g. 1
				// becomes "1.0", giving "1.0_95".
				String multString = m + "_" + getConfidenceLevelValue();

				if (rrStats.containsKey(multString))
				{
					MonteCarloStatValues values = rrStats.get(multString);
					addRow(capital, values.riskOfRuin, values.profitProbability, values);
				} 
				else
				{
					// A level with no cached entry gets a row with -1 placeholders, and its value
					// columns show "-1".
					addRow(capital, -1, -1, null);
				}
			}
		} catch (Exception e)
		{
			Log.error("Exc.", e);
			SQUtils.showExceptionDialog(e, L.t("Risk of ruin"));
		}
	}


	/**
	 * Builds one row in column order. The first three cells are the fixed columns, and the loop
	 * skips their definitions. Only risk of ruin is rounded with d2. Each remaining column is
	 * formatted by its MCValueComputer from the stats stored under that computer's name; a failed
	 * lookup puts "?" in that cell.
	 */
	private void addRow(double capital, double riskOfRuin, double profitProbability, FlexibleSettings values)
	{
		Vector<Object> row = new Vector<Object>();
		row.add(capital);
		row.add(SQUtils.d2(riskOfRuin));
		row.add(profitProbability);

		for (ColumnDefinition colDef : (Vector<ColumnDefinition>) tableModel.getColumnsDef())
		{
			if (colDef.columnKey.equals(INITIAL_CAPITAL) || colDef.columnKey.equals(RISK_OF_RUIN) || colDef.columnKey.equals(PROFIT_PROBABILITY))
				continue;
			
			if (values == null)
				row.add("-1");
			else
			{
				try
				{
					MCValueComputer m = (MCValueComputer) MonteCarloValues.getInstance().findClassByName(colDef.columnKey);
					row.add(m.formatValue(values.getDouble(m.getName())));
				} 
				catch (Exception e)
				{
					Log.error("Exc", e);
					row.add("?");
				}
			
			}
		}
		tableModel.addRow(row);
	}


	/**
	 * For each multiplier, computes stats at capital = deposit × multiplier, e.g. a 10000 deposit
	 * × 0.25 gives 2500. The results are put into one map with keys "multiplier_level" for every
	 * confidence level.
	 */
	private HashMap<String, MonteCarloStatValues> computeRiskOfRuinResults(SQResultsGroup strategyResult, double[] multiplier, MonteCarloSimulationResults mcSimulationResults)
			throws Exception
	{
		HashMap<String, MonteCarloStatValues> rr = new HashMap<String, MonteCarloStatValues>();

		double initialCapital = strategyResult.getResult("Portfolio").getSettings().getDouble("InitialDeposit");
		// Average trades per month from the portfolio's overall stats; it is passed into every
		// per-simulation stats computation.
		double avgTradesPerMonth = strategyResult.getResult("Portfolio").getStats("All", "$", "All").getDouble("AvgTradesPerMonth");

		for (double m : multiplier)
		{
			double capital = initialCapital * m;
			computeRRStatValues("" + m, rr, capital, avgTradesPerMonth, mcSimulationResults);
		}
		return rr;
	}


	/**
	 * Computes each simulation's stats at this capital. Then, for each available value, it sorts
	 * the list by that value and takes the entry at each confidence index. This fills one stats
	 * object per level, which fillRRStatValues completes with the ruin and profit percentages.
	 */
	private void computeRRStatValues(String key, HashMap<String, MonteCarloStatValues> rrStats, double initialCapital, double avgTradesPerMonth, MonteCarloSimulationResults mcSimulationResults)
			throws Exception
	{
		ArrayList<MonteCarloStatValues> listOfValues = new ArrayList<MonteCarloStatValues>();

		for (MonteCarloSimulation mcsim : (ArrayList<MonteCarloSimulation>) mcSimulationResults.simulationsList)
		{
			MonteCarloStatValues mcStats = MonteCarloSimulator.computeResultStats(initialCapital, mcsim.moneyOrders, avgTradesPerMonth);
			listOfValues.add(mcStats);
		}

		HashMap<Integer, MonteCarloStatValues> confLevels = new HashMap<Integer, MonteCarloStatValues>();

		for (int i = 0; i < confidenceLevels.length; i++)
		{
			int confLevel = confidenceLevels[i];
			MonteCarloStatValues stat = new MonteCarloStatValues();

			confLevels.put(confLevel, stat);
		}

		for (MCValueComputer m : (ArrayList<MCValueComputer>) MonteCarloValues.getInstance().getAvailableClasses())
		{
			// Sorting reorders listOfValues in place for each value; later code that reads the
			// list only counts entries, so their order does not affect it.
			Collections.sort(listOfValues, new MonteCarloValueComparator(m.getName(), m.getType()));
			fillConfidenceLevels(confLevels, listOfValues, m.getName());
		}

		for (int i = 0; i < confidenceLevels.length; i++)
		{
			int confLevel = confidenceLevels[i];
			MonteCarloStatValues stats = fillRRStatValues(initialCapital, confLevel, mcSimulationResults, listOfValues, confLevels);
			rrStats.put(key + "_" + confLevel, stats);
		}
	}



	/**
	 * Risk of ruin and profit probability do not depend on confLevel, so they come out the same
	 * for every level; only the per-value stats copied from confLevels differ.
	 */
	private MonteCarloStatValues fillRRStatValues(double initialCapital, int confLevel, MonteCarloSimulationResults mcSimulationResults, ArrayList<MonteCarloStatValues> listOfValues,
			HashMap<Integer, MonteCarloStatValues> confLevels)
	{
		// fill stats for specific confidence level

		MonteCarloStatValues stats = new MonteCarloStatValues();

		int numOfRuins = 0;

		for (MonteCarloSimulation mcsim : (ArrayList<MonteCarloSimulation>) mcSimulationResults.simulationsList)
		{
			if (isRuined(initialCapital, mcsim.moneyOrders))
				numOfRuins++;
		}

		// Percentage of simulations ruined, e.g. 37 of 1000 gives 3.7; with no simulations the
		// double division gives NaN.
		stats.riskOfRuin = ((double) numOfRuins / mcSimulationResults.simulationsList.size()) * 100.;

		MonteCarloStatValues mcStats = confLevels.get(confLevel);

		for (MCValueComputer m : (ArrayList<MCValueComputer>) MonteCarloValues.getInstance().getAvailableClasses())
		{
			stats.set(m.getName(), mcStats.get(m.getName()));
		}

		int profitSims = 0;

		// listOfValues holds one entry per simulation, so this count shares a denominator with the
		// ruin count.
		for (MonteCarloStatValues mcStatValues : listOfValues)
		{
			if (mcStatValues.getDouble("NetProfit") > 0)
				profitSims++;
		}

		stats.profitProbability = (double) profitSims / mcSimulationResults.simulationsList.size() * 100.;

		return stats;
	}


	/**
	 * Writes the value under key from the sorted list at each level's index into that level's
	 * stats. An empty list gives index -1, and the method returns without writing anything.
	 */
	private void fillConfidenceLevels(HashMap<Integer, MonteCarloStatValues> confLevels, ArrayList<MonteCarloStatValues> listOfValues, String key)
	{
		for (int i = 0; i < confidenceLevels.length; i++)
		{
			int confLevel = confidenceLevels[i];

			int index = getConfidenceLevelIndex(confLevel, listOfValues.size());

			if (index == -1)
				return;

			MonteCarloStatValues stats = listOfValues.get(index);
			MonteCarloStatValues confLevStat = confLevels.get(confLevel);
			confLevStat.set(key, stats.get(key));
		}
	}




	/**
	 * Index of the percentile entry in a sorted list: ceil(n × level / 100) − 1. For n = 1000 and
	 * 95 the index is 949; for n = 3 and 50, ceil(1.5) = 2 gives index 1. Level 100 gives the last
	 * entry, and n = 0 gives -1.
	 */
	public static int getConfidenceLevelIndex(int confidenceLevel, int numOfItems)
	{
		int pos = (int) Math.ceil(numOfItems * (confidenceLevel / 100F));
		return pos - 1;
	}



	/**
	 * Replays the trade P/L in order from initialCapital and reports ruin at the first point where
	 * the balance drops to zero or below. For example, 1000 with orders -400 then -700 goes to
	 * 600, then -100, which is ruined. Later recovery does not undo it.
	 */
	private boolean isRuined(double initialCapital, double[] moneyOrders)
	{
		double balance = initialCapital;

		for (double p : moneyOrders)
		{
			balance += p;
			if (balance <= 0)
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public void initForNewResult(SQResultsGroup results)
	{
	}


	/**
	 * Public entry used after the view dialog closes and by the tab on class reloads; columns must
	 * be rebuilt before rows.
	 */
	public void print()
	{
		viewChanged();
		reload();
	}
	
}
