/*
 * Swing tab that shows Monte Carlo statistics as one row for the original simulation and one row
 * per confidence level, with columns chosen by a saved table view. reload(result, mcResults)
 * stores its inputs and builds the rows. The confidence-level table is computed through
 * ConfidenceLevelsEngine on first use and stored inside the simulation results under
 * "ConfidenceLevelResults", so later reloads read it back instead of recomputing. viewChanged
 * rebuilds the column list from the view, and addRow formats each cell through the value computer
 * found by that column's key. Closing the "Configure view" dialog calls print, which rebuilds
 * columns first and then rows.
 */
package com.sysarex.plugin.MonteCarlo.impl.ConfidenceLevels;

import com.jidesoft.tooltip.BalloonShape;
import com.jidesoft.tooltip.BalloonTip;
import com.jidesoft.tooltip.shapes.RoundedRectangularBalloonShape;
import com.sysarex.core.gui.panels.ColumnDefinition;
import com.sysarex.core.gui.tables.simpleViewTable.SimpleTableView;
import com.sysarex.core.gui.tables.simpleViewTable.SimpleViewPanel;
import com.sysarex.core.gui.tables.simpleViewTable.SimpleViewTable;
import com.sysarex.core.gui.windows.common.JCommonDialog;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.MonteCarloSim.ConfidenceLevelResults;
import com.sysarex.lib.snippets.MonteCarloSim.MCValueComputer;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloSimulationResults;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloStatValues;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloValues;
import com.sysarex.lib.utils.FlexibleSettings;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.MonteCarlo.MonteCarloTabPanel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfidenceLevelsPanel extends MonteCarloTabPanel {
	public final static Logger Log = LoggerFactory.getLogger("ConfidenceLevelsPanel");
	
	private SimpleViewTable table;
	private ConfidenceLevelsTableModel tableModel = new ConfidenceLevelsTableModel();

	private BalloonTip _balloonTip;
	private JLabel lblHelpIcon;

	private SQResultsGroup strategyResult;
	private MonteCarloSimulationResults mcSimulationResults;

	/**
	 * Row levels in display order; reload skips any level missing from the computed results, so a
	 * level here does not have to be produced by the computer.
	 */
	private int[] confidenceLevels = new int[] {
		50, 60, 70, 80, 90, 92, 95, 97, 98, 99, 100
	};

	/**
	 * View file under the application data path that records which value-computer columns the
	 * table shows.
	 */
	private static final String VIEW_FILE_PATH = MainApp.getDataPath() +"/settings/plugins/MonteCarloConfidenceLevels/TableView.vw";
	
	private SimpleTableView view;
	
	/**
	 * Key of the fixed first column; addRow skips it when filling value cells because the row
	 * label is added separately.
	 */
	private final static String CONFIDENCE_LEVEL = "ConfidenceLevel";

	public ConfidenceLevelsPanel() {
		initComponents();
		
		// The view must exist before viewChanged runs, because viewChanged reads its column list.
		view = new SimpleTableView(VIEW_FILE_PATH);
		viewChanged();
	}

	/**
	 * The level column is always added first, then one column per view entry, keyed by the
	 * computer's simple class name so that addRow can pass the key back to findClassByName. A view
	 * entry whose lookup fails is logged and left out, and the remaining columns are still added.
	 */
	private void viewChanged() {
		tableModel.removeAllColumns();
		tableModel.addColumn(CONFIDENCE_LEVEL, L.t("Confidence level"), 100, L.t("Confidence level %"));
		for (String col : view.columns) {
			try {
				MCValueComputer computer = (MCValueComputer)MonteCarloValues.getInstance().findClassByName(col);
				tableModel.addColumn(computer.getClass().getSimpleName(), computer.getColumnName(), computer.getColumnWidth(), computer.getTooltip());
			} catch (Exception e) {
				Log.error("Exc", e);
			}
		}		
		
		tableModel.printColumns();
	}

	private void changeViewAction() {
		try {
			SimpleViewPanel panel = new SimpleViewPanel(view);
			JCommonDialog d = new JCommonDialog(panel, MainApp.getFrame(), true, L.t("Manage view"), 780, 450, true);
			// Both closing and closed call print, so one dialog close can rebuild the table twice;
			// each rebuild clears and refills, so the final table is the same.
			d.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					print();
				}

				@Override
				public void windowClosed(WindowEvent e) {
					print();
				}
			});
			d.setVisible(true);
		} catch (Exception e) {
			Log.error("Exc.", e);
		}
	}

	private void initComponents() {
		JLabel lblTitle = new JLabel(L.t("Monte Carlo results with confidence levels"));
		lblTitle.setFont(new Font("Tahoma", 1, 11)); // NOI18N

		JScrollPane scrollPane = new JScrollPane();

		lblHelpIcon = new JLabel(MainApp.getSmallHelpIcon());
		lblHelpIcon.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblHelpIcon.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				helpClicked();
			}
		});

		// Clickable link that opens the modal view editor; the table is refreshed by the dialog's
		// window listener, not here.
		JLabel lblCustomize = new JLabel(L.tHtml("<u>Configure view</u>"));
		lblCustomize.setFont(new Font("Arial Unicode MS", 0, 11)); // NOI18N
		lblCustomize.setHorizontalAlignment(4);
		lblCustomize.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				changeViewAction();
			}
		});
		lblCustomize.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		// The title, help icon and configure link share one baseline row above the scroll pane,
		// and the scroll pane takes all extra space.
		GroupLayout layout = new GroupLayout(this);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 664, Short.MAX_VALUE)
						.addGroup(layout.createSequentialGroup()
							.addComponent(lblTitle)
							.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(layout.createSequentialGroup()
									.addGap(90)
									.addComponent(lblHelpIcon))
								.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
									.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 234, Short.MAX_VALUE)
									.addComponent(lblCustomize))))
					)
					.addContainerGap()
				)
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(lblTitle)
						.addComponent(lblHelpIcon)
						.addComponent(lblCustomize))
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 258, Short.MAX_VALUE)
					.addContainerGap()
				)
		);

		table = new SimpleViewTable();
		table.setRowHeight(26);
		tableModel.registerTable(table);
		scrollPane.setViewportView(table);
		setLayout(layout);
	}

	/**
	 * Toggles the help balloon: a visible tip is hidden and its reference dropped, otherwise a new
	 * tip is built and shown.
	 */
	protected void helpClicked() {
		if (_balloonTip != null && _balloonTip.isVisible())
			hideToolTip();
		else
			showToolTip();
	}

	private void showToolTip() {
		// A new balloon is created on every show, and hideToolTip sets the field back to null, so
		// helpClicked never reuses a hidden tip.
		_balloonTip = new BalloonTip(createToolTipContent());
		_balloonTip.setPreferredSize(new Dimension(600, 600));
		_balloonTip.setShadowStyle(null);

		BalloonShape shape = _balloonTip.getBalloonShape();
		// The arrow and size tuning applies only when the default shape is the rounded rectangular
		// kind; any other shape is kept unchanged.
		if (shape != null && shape instanceof RoundedRectangularBalloonShape) {
			((RoundedRectangularBalloonShape) shape).setArrowLeftRatio(0.65);
			((RoundedRectangularBalloonShape) shape).setArrowRightRatio(0.25);
			((RoundedRectangularBalloonShape) shape).setVertexPosition(0.7);
			((RoundedRectangularBalloonShape) shape).setBalloonSizeRatio(1.0);
			((RoundedRectangularBalloonShape) shape).setPosition(3);
		}
		_balloonTip.setBalloonShape(shape);
		_balloonTip.show(lblHelpIcon, 0, 0);
	}

	private void hideToolTip() {
		if (this._balloonTip != null) {
			this._balloonTip.hide();
			this._balloonTip = null;
		}
	}

	private JPanel createToolTipContent() {
		JPanel mainPanel = new JPanel(new BorderLayout(12, 12));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		JLabel l1 = new JLabel("<html><p>Strategy results according to Monte Carlo simulation in different levels of confidence.<br/><br/>" +
				"For example, looking at line with 90% confidence level there is a 90% probability<br/>" +
				"that future strategy results (Net Profit, Drawdown, etc.) will be as same as or better<br/>" +
				"than the values at this level, and there is only 10% chance that they will be worse.<br/><br/>" +
				"Monte Carlo helps us determine what are the realistic results we can expect from the strategy<br/>" +
				"- we cannot expect real  results to be better than results at  90% or even 95% level of confidence.</p></html>");

		mainPanel.add(l1);

		mainPanel.setOpaque(false);
		return mainPanel;
	}

	@Override
	public void reload(SQResultsGroup result, MonteCarloSimulationResults mcSimulationResults) {
		// The inputs are kept in fields so that print can rebuild the rows later without
		// arguments.
		this.strategyResult = result;
		this.mcSimulationResults = mcSimulationResults;

		reload();
	}

	private void reload() {
		// Rows are cleared before the null check, so missing inputs leave an empty table rather
		// than rows from an earlier result.
		tableModel.clearTable();

		if (this.mcSimulationResults == null || this.strategyResult == null) {
			return;
		}

		// Marks the 95 row for grey highlighting; the model's renderer compares this text with
		// each row's first cell.
		tableModel.setConfidenceLevel(95);
		
		try {
			ConfidenceLevelResults results;

			// Only the first reload for a given simulation results object runs the engine; the
			// result is stored back into that object, and later reloads read it from there.
			if (!this.mcSimulationResults.contains("ConfidenceLevelResults")) {				
				FlexibleSettings settings = ConfidenceLevelsEngine.getSettings();
				settings.set("SimulationResults", this.mcSimulationResults);
				settings.set("Result", this.strategyResult);

				results = ConfidenceLevelsEngine.run(settings);
				this.mcSimulationResults.set("ConfidenceLevelResults", results);				
			} else {
				results = (ConfidenceLevelResults) this.mcSimulationResults.get("ConfidenceLevelResults");
			}

			// Key 9999 is where the computer puts the statistics of the original simulation, and
			// they are shown as the first row.
			addRow("Original", results.get(9999));

			for (int i = 0; i < confidenceLevels.length; i++) {
				int percent = confidenceLevels[i];
				if (!results.containsKey(percent)) {
					continue;
				}

				MonteCarloStatValues item = results.get(percent);
				// The label is the bare number, such as "95", which is the text the renderer
				// compares against the highlighted level.
				addRow(percent + "", item);
			}

			// After each rebuild, the first row (the original) is selected and scrolled into view.
			if (table.getRowCount() > 0) {
				table.setRowSelectionInterval(0, 0);
				table.scrollRectToVisible(table.getCellRect(0, 0, true));
			}
		} catch (Exception e) {
			Log.error("Exc.", e);

			// A failure is logged and shown in a dialog, and any rows added before it stay in the
			// table.
			SQUtils.showExceptionDialog(e, L.t("Confidence Levels"));
		}
	}

	/**
	 * Builds one row: the label, then one formatted value for each non-label column, in the
	 * model's column order. A null stats object puts "-1" in every value cell; a failed lookup or
	 * read puts "?" in that cell only.
	 */
	private void addRow(String label, FlexibleSettings stats) {
		Vector<Object> data = new Vector<>();

		data.add(label);

		for (ColumnDefinition colDef : tableModel.getColumnsDef()) {
			if (colDef.columnKey.equals(CONFIDENCE_LEVEL)) {
				continue;
			}

			if (stats == null) {
				data.add("-1");
				continue;
			}

			try {
				MCValueComputer c = (MCValueComputer) MonteCarloValues.getInstance().findClassByName(colDef.columnKey);
				// The value is read by the computer's getName rather than by the column key,
				// because columns are keyed by class simple name while the computer stores stats
				// under getName.
				data.add(c.formatValue(stats.getDouble(c.getName())));
			} catch (Exception e) {
				Log.error("Exc", e);
				data.add("?");
			}
		}

		tableModel.addRow(data);
	}

	@Override
	public void initForNewResult(SQResultsGroup result) {
	}

	/**
	 * Columns must be rebuilt before rows, so that addRow fills cells for the new column set.
	 */
	public void print() {
		viewChanged();
		reload();
	}

}
