/*
 * A background SwingWorker that first copies the chosen results into strategies, cut to the date
 * range when that is limited. When a correlation type is set, it then builds a pairwise veto
 * table, and finally runs the subclass's compute, which feeds index combinations to evaluate.
 * evaluate screens each combination by sector count and correlation, builds and checks the
 * portfolio, scores it and adds it to the databank, counting computed and skipped as it goes.
 * strategies and tooCorrelated must be ready before compute starts, and Swing updates from the
 * worker thread go through invokeLater.
 */
package com.sysarex.plugin.PortfolioMaster.impl.AutomaticBuilder;

import com.sysarex.core.customConditions.CustomConditions;
import com.sysarex.core.databanks.CustomConditionsDatabank;
import com.sysarex.lib.computers.SQPortfolioComputer;
import com.sysarex.lib.correlation.CorrelationType;
import com.sysarex.lib.correlation.CorrelationTypes;
import com.sysarex.lib.databank.Databank;
import com.sysarex.lib.databank.DatabanksRegistry;
import com.sysarex.lib.fitness.FitnessFunction;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.CorrelationComputer;
import com.sysarex.lib.utils.SQUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds portfolios of the selected strategies and puts the ones that pass the sector limit, the
 * correlation limit and the custom conditions into the "Portfolios" databank with their fitness
 * (the databank keeps the best ones). Subclasses choose which combinations to build.
 */
public abstract class PortfolioMasterComputer extends SwingWorker<Object, Object> {

	public static final Logger Log = LoggerFactory.getLogger(PortfolioMasterComputer.class);

	/** The selected strategies, cut to the date range when it is limited. */
	protected final ArrayList<SQResultsGroup> strategies = new ArrayList<SQResultsGroup>();
	/**
	 * Smallest and largest number of strategies in one portfolio; subclasses build only sizes in
	 * this range.
	 */
	protected final int min, max;
	/**
	 * Number of possible combinations; it is logged and used by subclasses for progress.
	 */
	protected final BigInteger count;
	protected final FitnessFunction fitnessFunction;
	protected final PortfolioMasterSettings settings;
	protected final JTextArea log;
	/**
	 * Volatile because stop() is called from another thread while the worker loop reads it.
	 */
	protected volatile boolean stopped = false;
	protected long computed = 0, skipped = 0;

	private final ArrayList<SQResultsGroup> results;
	private final int maxSector;
	private final JProgressBar progressBar;
	private final JLabel lblTask, lblComputed, lblSpeed, lblRemaining, lblSkipped;
	private final JButton btnStart, btnStop;
	private final SQPortfolioComputer portfolioComputer = new SQPortfolioComputer();
	private final CustomConditionsDatabank conditions = new CustomConditionsDatabank();
	private Databank portfolios;
	/**
	 * Stays null when no correlation type is set, and allowed then skips the correlation check.
	 */
	private boolean[][] tooCorrelated = null;
	/**
	 * lastShown starts at 0 so the first showProgress call always draws, and done resets it to
	 * force a final draw.
	 */
	private long startTime, lastShown = 0;

	protected PortfolioMasterComputer(ArrayList results, int min, int max, BigInteger count, FitnessFunction fitnessFunction, int maxSector,
			PortfolioMasterSettings settings, JProgressBar progressBar, JLabel lblTask, JLabel lblComputed, JLabel lblSpeed, JLabel lblRemaining,
			JLabel lblSkipped, JButton btnStart, JButton btnStop, JTextArea log) {
		this.results = results;
		this.min = min;
		this.max = max;
		this.count = count;
		this.fitnessFunction = fitnessFunction;
		this.maxSector = maxSector;
		this.settings = settings;
		this.progressBar = progressBar;
		this.lblTask = lblTask;
		this.lblComputed = lblComputed;
		this.lblSpeed = lblSpeed;
		this.lblRemaining = lblRemaining;
		this.lblSkipped = lblSkipped;
		this.btnStart = btnStart;
		this.btnStop = btnStop;
		this.log = log;
		// Start stays disabled until done runs, so a second run cannot begin while this one is
		// working.
		btnStart.setEnabled(false);
		btnStop.setEnabled(true);
	}

	public void stop() {
		stopped = true;
	}

	/** Builds the combinations, calling evaluate for each, until done or stopped. */
	protected abstract void compute() throws Exception;

	/** Part of the work done, 0 to 1. */
	protected abstract double progress();

	@Override
	protected Object doInBackground() throws Exception {
		try {
			startTime = System.currentTimeMillis();
			portfolios = DatabanksRegistry.get("Portfolios");
			conditions.setCustomConditions((CustomConditions) settings.get(PortfolioMasterSettings.Conditions));

			// Boolean.valueOf gives false for a missing value or any text other than "true", so
			// the range is then ignored; the defaults 0 and Long.MAX_VALUE leave a bound open.
			boolean limit = Boolean.valueOf(settings.getString(PortfolioMasterSettings.LimitDateRange));
			// strategies keeps the order of results, so an index in a combination points back to
			// the same selected strategy.
			for (Object result : results) {
				strategies.add(limit ? cut((SQResultsGroup) result, settings.getLong(PortfolioMasterSettings.DateRangeFrom, 0),
						settings.getLong(PortfolioMasterSettings.DateRangeTo, Long.MAX_VALUE)) : (SQResultsGroup) result);
			}

			if (settings.contains(PortfolioMasterSettings.CorrelationType)) {
				setTask(L.t("Computing correlations"));
				computeCorrelations();
			}

			log(L.t("Computing portfolios") + " (" + count + " " + L.t("possible") + ")");
			compute();
			log(stopped ? L.t("Stopped") : L.t("Finished"));
		} catch (Exception e) {
			Log.error("Exc.", e);
			log(L.t("Error") + ": " + e);
			// Rethrown so the SwingWorker records the failure; done still runs and re-enables
			// Start.
			throw e;
		}
		return null;
	}

	@Override
	protected void done() {
		lastShown = 0;
		showProgress();
		lblTask.setText("-");
		btnStart.setEnabled(true);
		btnStop.setEnabled(false);
	}

	/**
	 * Builds the portfolio of the strategies at these indexes. When it passes the limits and the
	 * conditions, it gets its fitness computed on fitnessData (the strategies themselves, or another
	 * part of their data) and goes to the databank. Returns that fitness, or null when dismissed.
	 */
	protected Double evaluate(int[] indexes, List<SQResultsGroup> fitnessData) throws Exception {
		Double fitness = null;
		if (allowed(indexes)) {
			SQResultsGroup portfolio = build(indexes, strategies);
			if (conditions.checkCustomConditions(portfolio)) {
				// Compared by identity: when fitnessData is strategies itself, the built portfolio
				// is scored directly; otherwise a second portfolio is built from fitnessData only
				// for the score, while the databank gets the one built from strategies.
				fitness = fitnessFunction.computeFitness(fitnessData == strategies ? portfolio : build(indexes, fitnessData));
				portfolio.setFitness(fitness);
				portfolios.add(portfolio);
			}
		}
		// skipped counts both combinations that fail the limits and ones that fail the conditions;
		// computed counts every call.
		if (fitness == null)
			skipped++;
		computed++;
		showProgress();
		return fitness;
	}

	/** The strategy with only its orders opened and closed between from and to. */
	protected SQResultsGroup cut(SQResultsGroup strategy, long from, long to) throws Exception {
		SQOrderList orders = new SQOrderList();
		// An order must open at or after from and close at or before to. For example, with from
		// 100 and to 200, an order opened at 90 and closed at 150 is dropped.
		for (SQOrder order : strategy.getResult("Portfolio").getOrders()) {
			if (order.OpenTime >= from && order.CloseTime <= to)
				orders.add(order);
		}
		SQResult result = new SQResult(strategy.getResult("Portfolio").getSettings());
		result.setOrders(orders);

		SQResultsGroup copy = new SQResultsGroup();
		copy.set("StrategyName", strategy.getString("StrategyName"));
		copy.setSymbolsTable(strategy.getSymbolsTable());
		copy.addResult(strategy.getFirstResultKey(), result);
		return copy;
	}

	protected void setTask(String text) {
		SwingUtilities.invokeLater(() -> lblTask.setText(text));
	}

	protected void log(String text) {
		SwingUtilities.invokeLater(() -> log.append(text + "\n"));
	}

	private SQResultsGroup build(int[] indexes, List<SQResultsGroup> data) throws Exception {
		ArrayList<SQResultsGroup> list = new ArrayList<SQResultsGroup>();
		String name = "Portfolio";
		for (int i = 0; i < indexes.length; i++) {
			list.add(data.get(indexes[i]));
			// The name uses 1-based positions: indexes {0,3,4} give "Portfolio 1+4+5".
			name += (i == 0 ? " " : "+") + (indexes[i] + 1);
		}
		return portfolioComputer.createPortfolio(list, name);
	}

	/** At most maxSector strategies (if > 0) of one sector (symbol), no pair correlated above the limit. */
	private boolean allowed(int[] indexes) {
		HashMap<String, Integer> sectors = new HashMap<String, Integer>();
		for (int i = 0; i < indexes.length; i++) {
			SQResultsGroup strategy = strategies.get(indexes[i]);
			String sector = strategy.getResult("Portfolio").getSettings().getString("Symbol", strategy.getFirstResultKey());
			// merge returns the new count for the sector; with maxSector 2, the third strategy on
			// one symbol rejects the combination. A maxSector of 0 or less turns the limit off.
			if (maxSector > 0 && sectors.merge(sector, 1, Integer::sum) > maxSector)
				return false;
			// Only earlier positions are checked, so each pair is looked at once.
			for (int j = 0; j < i; j++) {
				if (tooCorrelated != null && tooCorrelated[indexes[i]][indexes[j]])
					return false;
			}
		}
		return true;
	}

	/** Marks the pairs whose correlation (its absolute value unless negative is allowed) is above the maximum. */
	private void computeCorrelations() throws Exception {
		CorrelationType type = CorrelationTypes.getInstance().findClassByName(settings.getString(PortfolioMasterSettings.CorrelationType));
		int period = settings.getInt(PortfolioMasterSettings.CorrelationPeriod);
		double maxCorrelation = settings.getDouble(PortfolioMasterSettings.MaxCorrelation);
		boolean negative = Boolean.valueOf(settings.getString(PortfolioMasterSettings.NegativeCorrelation));
		boolean emptyPeriods = Boolean.valueOf(settings.getString(PortfolioMasterSettings.EmptyPeriods));

		int n = strategies.size();
		// Only the lower triangle is computed and mirrored into the upper one; the diagonal stays
		// false.
		tooCorrelated = new boolean[n][n];
		CorrelationComputer computer = new CorrelationComputer();
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < i; j++) {
				double correlation = computer.computeCorrelation(period, type, emptyPeriods, strategies.get(i).getOrdersForResultKey("Portfolio"),
						strategies.get(j).getOrdersForResultKey("Portfolio"));
				// With negative allowed, the signed value is compared, so -0.9 against a maximum
				// of 0.5 is not flagged; otherwise its absolute value 0.9 is.
				tooCorrelated[i][j] = tooCorrelated[j][i] = (negative ? correlation : Math.abs(correlation)) > maxCorrelation;
			}
		}
	}

	/** Shows the counts, speed and estimated time left, at most 4 times a second. */
	private void showProgress() {
		long now = System.currentTimeMillis();
		if (now - lastShown < 250)
			return;
		lastShown = now;
		// Elapsed time is at least 1 ms, so the speed never divides by zero.
		double seconds = Math.max(now - startTime, 1) / 1000.0;
		double done = progress();
		// Estimated seconds left: 30 s elapsed at 0.25 done gives 30*0.75/0.25 = 90, shown as
		// "0:01:30". With nothing done, -1 shows "-".
		long left = done > 0 ? (long) (seconds * (1 - done) / done) : -1;
		// The counts are turned into strings here, so the event thread shows the values from this
		// moment and not later ones written by the worker.
		String computedText = computed + "", skippedText = skipped + "", speed = SQUtils.d2(computed / seconds) + " " + L.t("portfolios/s");
		String remaining = left < 0 || stopped ? "-" : String.format("%d:%02d:%02d", left / 3600, left / 60 % 60, left % 60);
		SwingUtilities.invokeLater(() -> {
			progressBar.setValue((int) (done * 100));
			lblComputed.setText(computedText);
			lblSkipped.setText(skippedText);
			lblSpeed.setText(speed);
			lblRemaining.setText(remaining);
		});
	}
}
