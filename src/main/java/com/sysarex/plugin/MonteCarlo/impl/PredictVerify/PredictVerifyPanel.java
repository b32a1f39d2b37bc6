/*
 * Swing tab that sets a Monte Carlo prediction for a strategy's portfolio against what really
 * happened after a chosen date. reload stores the strategy results and simulation results and
 * restores any saved verify date. compute then runs PredictVerifyComputer for that date and fills
 * the best, worst and reality net-profit labels. print rebuilds the chart in predict or verify
 * mode from the same computer. The computer instance is the state shared between the two, so print
 * always draws what the last compute left behind. A date change runs compute and then print, while
 * a radio-button change only runs print.
 */
package com.sysarex.plugin.MonteCarlo.impl.PredictVerify;

import com.jidesoft.tooltip.BalloonShape;
import com.jidesoft.tooltip.BalloonTip;
import com.jidesoft.tooltip.shapes.RoundedRectangularBalloonShape;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.results.SQStats;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloSimulationResults;
import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.MonteCarlo.MonteCarloTabPanel;

import de.javasoft.swing.DateComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.LineBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance is created lazily by PredictVerifyTabPlugin and reused for every reload.
 */
public class PredictVerifyPanel extends MonteCarloTabPanel {

	public final static Logger Log = LoggerFactory.getLogger("PredictVerifyPanel");


	/**
	 * Set only by reload and handed to the computer on each compute.
	 */
	private SQResultsGroup strategyResult;
	/**
	 * Null until reload supplies it; compute does nothing and print shows N/A while it is null.
	 */
	private MonteCarloSimulationResults mcSimulationResults;


	private JLabel lblHelpIcon;

	/**
	 * Non-null only while a balloon is showing; hideToolTip resets it so the next click builds a
	 * fresh one.
	 */
	private BalloonTip _balloonTip;

	private DateComboBox dateVerify;
	/**
	 * Kept in a field so setDateVerify can detach and reattach exactly this listener around a
	 * programmatic date change.
	 */
	private ActionListener dateVerifyActionListener = null;

	private JRadioButton rdbtnPredict;
	private JRadioButton radioVerify;

	private JPanel panel;

	private JLabel lblPredictionDays;
	private JLabel lblBestTitle;
	private JLabel lblWorstTitle;
	private JLabel lblRealityTitle;
	private JLabel lblBest;
	private JLabel lblWorst;
	private JLabel lblReality;
	private JLabel lblNetProfit;

	public PredictVerifyPanel() {
		super();
		initComponents();
	}

	private void initComponents() {
		

		JLabel lblTitle = new JLabel(L.t("Predict / Verify strategy performance"));
		lblTitle.setFont(new Font("Tahoma", Font.BOLD, 12));

		JLabel lblType = new JLabel(L.t("Type") + ":");
		lblType.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));

		lblHelpIcon = new JLabel(MainApp.getSmallHelpIcon());
		lblHelpIcon.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblHelpIcon.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				helpClicked();
			}
		});

		

		rdbtnPredict = new JRadioButton(L.t("Predict"));
		// Predict is the initial mode; the ButtonGroup below keeps only one of the two selected.
		rdbtnPredict.setSelected(true);
		rdbtnPredict.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		rdbtnPredict.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Switching mode only redraws; compute takes the date but not the mode, so the
				// computer's figures stay valid.
				print();
			}
		});

		radioVerify = new JRadioButton(L.t("Verify - for date"));
		radioVerify.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		radioVerify.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				print();
			}
		});

		ButtonGroup bg = new ButtonGroup();
		bg.add(rdbtnPredict);
		bg.add(radioVerify);


		dateVerify = new DateComboBox();
		dateVerify.getPopup().getMonthView().setZoomable(true);
		dateVerify.setEditable(true);
		dateVerify.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		dateVerify.setDateFormat(new SimpleDateFormat(SQTime.shortDateFormat));

		dateVerifyActionListener = new ActionListener() {
			// compute must run before print because print draws from the computer's freshly
			// computed fields.
			public void actionPerformed(ActionEvent arg0) {
				compute();
				print();
			}
		};
		dateVerify.addActionListener(dateVerifyActionListener);

		// Holds the chart; print empties it and adds a newly drawn chart each time.
		panel = new JPanel();
		panel.setLayout(new BorderLayout(0, 0));

		JPanel netProfitPanel = new JPanel();
		netProfitPanel.setBorder(new LineBorder(Color.LIGHT_GRAY));
		// Header row of title, type and date controls, then the chart panel that takes the spare
		// height, then a net-profit strip fixed at 52 pixels.
		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(groupLayout.createParallelGroup(Alignment.LEADING).addGroup(groupLayout
				.createSequentialGroup()
				.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(groupLayout.createSequentialGroup().addContainerGap()
								.addComponent(lblTitle, GroupLayout.PREFERRED_SIZE, 257, GroupLayout.PREFERRED_SIZE)
								.addGap(74)
								.addComponent(lblType, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.UNRELATED).addComponent(rdbtnPredict).addGap(41)
								.addComponent(radioVerify, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(dateVerify, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
						.addGroup(groupLayout.createSequentialGroup().addGap(279)
								.addComponent(lblHelpIcon, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE))
						.addGroup(groupLayout.createSequentialGroup().addContainerGap()
								.addComponent(panel, GroupLayout.DEFAULT_SIZE, 865, Short.MAX_VALUE))
						.addGroup(groupLayout.createSequentialGroup().addContainerGap()
								.addComponent(netProfitPanel, GroupLayout.DEFAULT_SIZE, 865, Short.MAX_VALUE)))
				.addContainerGap()));
		groupLayout.setVerticalGroup(groupLayout.createParallelGroup(Alignment.LEADING).addGroup(groupLayout
				.createSequentialGroup().addContainerGap()
				.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE).addComponent(lblTitle)
						.addComponent(lblHelpIcon, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)
						.addComponent(rdbtnPredict).addComponent(radioVerify).addComponent(dateVerify,
								GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblType))
				.addPreferredGap(ComponentPlacement.RELATED)
				.addComponent(panel, GroupLayout.DEFAULT_SIZE, 203, Short.MAX_VALUE)
				.addPreferredGap(ComponentPlacement.RELATED)
				.addComponent(netProfitPanel, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE).addContainerGap()));
		
		
		


		// Shows N/A until compute formats the real trade count into the same text.
		lblPredictionDays = new JLabel(L.tHtml("Prediction for<br>the next N/A trades"));
		lblPredictionDays.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));

		lblBestTitle = new JLabel(L.t("Best"));
		lblBestTitle.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));

		lblWorstTitle = new JLabel(L.t("Worst"));
		lblWorstTitle.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));

		lblRealityTitle = new JLabel(L.t("Reality"));
		lblRealityTitle.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));

		lblBest = new JLabel("N/A");
		lblBest.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));

		lblWorst = new JLabel("N/A");
		lblWorst.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));

		lblReality = new JLabel("N/A");

		lblReality.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));

		lblNetProfit = new JLabel(L.t("Net Profit"));
		lblNetProfit.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));

		// Best, worst and reality values sit in one baseline row under their column titles;
		// lblNetProfit is aligned with that row as its row label.
		GroupLayout gl_netProfitPanel = new GroupLayout(netProfitPanel);
		gl_netProfitPanel.setHorizontalGroup(
			gl_netProfitPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_netProfitPanel.createSequentialGroup()
					.addContainerGap()
					.addComponent(lblPredictionDays, GroupLayout.PREFERRED_SIZE, 156, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(lblNetProfit)
					.addGap(24)
					.addGroup(gl_netProfitPanel.createParallelGroup(Alignment.LEADING, false)
						.addComponent(lblBest, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(lblBestTitle, GroupLayout.DEFAULT_SIZE, 72, Short.MAX_VALUE))
					.addGap(60)
					.addGroup(gl_netProfitPanel.createParallelGroup(Alignment.LEADING)
						.addComponent(lblWorstTitle, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblWorst, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE))
					.addGap(48)
					.addGroup(gl_netProfitPanel.createParallelGroup(Alignment.LEADING)
						.addComponent(lblRealityTitle, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblReality, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE))
					.addContainerGap(283, Short.MAX_VALUE))
		);
		gl_netProfitPanel.setVerticalGroup(
			gl_netProfitPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_netProfitPanel.createSequentialGroup()
					.addGap(11)
					.addGroup(gl_netProfitPanel.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblPredictionDays)
						.addGroup(gl_netProfitPanel.createSequentialGroup()
							.addComponent(lblBestTitle)
							.addGap(2)
							.addGroup(gl_netProfitPanel.createParallelGroup(Alignment.BASELINE)
								.addComponent(lblBest)
								.addComponent(lblWorst)
								.addComponent(lblReality)
								.addComponent(lblNetProfit)))
						.addComponent(lblWorstTitle)
						.addComponent(lblRealityTitle))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		netProfitPanel.setLayout(gl_netProfitPanel);
		setLayout(groupLayout);

	}

	protected void helpClicked() {

		// Each click on the help icon toggles the balloon, using its visibility as the current
		// state.
		if (_balloonTip != null && _balloonTip.isVisible()) {
			hideToolTip();
		} else {
			showToolTip();
		}

	}

	private void showToolTip() {

		// The content panel is built anew for each showing and is not cached.
		_balloonTip = new BalloonTip(createToolTipContent());
		_balloonTip.setPreferredSize(new Dimension(600,600));
		_balloonTip.setShadowStyle(null);
		BalloonShape shape = _balloonTip.getBalloonShape();
		// The instanceof test also rules out null, so the shape tweaks apply only to rounded
		// rectangular balloons.
		if (shape != null && shape instanceof RoundedRectangularBalloonShape) {
			((RoundedRectangularBalloonShape) shape).setArrowLeftRatio(0.65);
			((RoundedRectangularBalloonShape) shape).setArrowRightRatio(0.25);
			((RoundedRectangularBalloonShape) shape).setVertexPosition(0.7);
			((RoundedRectangularBalloonShape) shape).setBalloonSizeRatio(1);
			((RoundedRectangularBalloonShape) shape).setPosition(3);
		}
		_balloonTip.setBalloonShape(shape);

		_balloonTip.show(lblHelpIcon, 0, 0);

	}

	private void hideToolTip() {

		if (_balloonTip != null) {
			_balloonTip.hide();
			_balloonTip = null;
		}

	}

	private JPanel createToolTipContent() {

		JPanel panel = new JPanel(new BorderLayout(12, 12));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		JLabel label = new JLabel(L.tHtml("<p>Predict / Verify strategy performance.</p>"));
		panel.add(label);

		panel.setOpaque(false);

		return panel;
	}
	
	
	@Override
	public void initForNewResult(SQResultsGroup g) {

		try {
			if (g == null)
				return;

			// Only the "Portfolio" result and its orders are used; per-symbol results are ignored
			// here.
			SQResult result = g.getResult("Portfolio");
			SQOrderList orders = g.getOrdersForResultKey("Portfolio");

			// With no orders the current date in the picker is left as it was.
			if (orders == null || orders.isEmpty()) {
				return;
			}

			SQStats stats = result.getStats("All", "$", "All");

			if (stats != null) {

				// For example, 100 trades give index (int)(100 - 20.0) = 80, so the 81st order's
				// open time becomes the default date.
				int numberOfTrades = stats.getInt("NumberOfTrades");

				// verify date defaults to the open time of the trade at 80 % of the history
				setDateVerify(((SQOrder) orders.get((int) (numberOfTrades - numberOfTrades * 0.20))).OpenTime);

			}

		} catch (Exception e) {
			// Any failure here, such as a missing result, is only logged and leaves the panel as
			// it was.
			Log.error("Exc.", e);
		}

	}

	private void setDateVerify(long orderDate) {

		// Detaching the listener stops setDate from firing compute and print, which could
		// otherwise run against stale or null results before reload stores them.
		dateVerify.removeActionListener(dateVerifyActionListener);
		dateVerify.setDate(orderDate);
		dateVerify.addActionListener(dateVerifyActionListener);

	}

	
	/**
	 * Shared between compute, which fills it, and print, which passes it to the chart.
	 */
	private PredictVerifyComputer computer = new PredictVerifyComputer();

	/**
	 * Key under which the chosen date is stored in the simulation results, so a later reload of
	 * the same results restores it.
	 */
	private final static String CONST_DATE_VERIFY = "dateVerify";

	@Override
	public void reload(SQResultsGroup strategyResult, MonteCarloSimulationResults mcSimulationResults) {

		this.strategyResult = strategyResult;
		this.mcSimulationResults = mcSimulationResults;
		
		if(mcSimulationResults != null) {
	    	long savedDateVerify = mcSimulationResults.getLong(CONST_DATE_VERIFY);
	    	// Only a stored value other than -999999999 replaces the date currently in the picker.
	    	if(savedDateVerify != -999999999) {
	    		setDateVerify(savedDateVerify);
	    	}
		}

		// Order matters: the date must be restored first, because compute reads it from the
		// picker.
		compute();

		print();

	}

	private void compute() {
		
		// Without simulation results the labels keep their previous text; print then resets them
		// to N/A.
		if(this.mcSimulationResults == null)
			return;

		long dateVerifyTime = dateVerify.getDate().getTime();

		// Stores the picked date into the simulation results, which reload reads back under the
		// same key.
		mcSimulationResults.set(CONST_DATE_VERIFY, dateVerifyTime);

		computer.compute(strategyResult, mcSimulationResults, dateVerifyTime);
		
		// The translated text must keep its %d placeholder for String.format to insert the trade
		// count.
		lblPredictionDays.setText(String.format(L.tHtml("Prediction for<br>the next %d trades"), computer.predictSize));
		
		lblBest.setText(SQUtils.d2WithPlType(computer.netProfitBest, "$"));
		lblWorst.setText(SQUtils.d2WithPlType(computer.netProfitWorst, "$"));
		setLabelColor(computer.netProfitBest, lblBest);
		setLabelColor(computer.netProfitWorst, lblWorst);

		// A verifyFromRealIndex of -1 makes reality show N/A in neutral black rather than a profit
		// colour.
		if (computer.verifyFromRealIndex == -1) {
			lblReality.setText("N/A");
			lblReality.setForeground(Color.BLACK);
		} else {
			lblReality.setText(SQUtils.d2WithPlType(computer.netProfitReal, "$"));
			setLabelColor(computer.netProfitReal, lblReality);
		}

	}

	private void print() {
		
		// The chart is built even when the results are null, so the panel is always cleared and
		// refilled.
		PredictVerifyChartPanel chart = new PredictVerifyChartPanel(mcSimulationResults);
				
		panel.removeAll();
		panel.add(chart.draw());
		panel.revalidate();
		
		// The reality column is visible only in verify mode, although compute fills it in both
		// modes.
		lblRealityTitle.setVisible(radioVerify.isSelected());
		lblReality.setVisible(radioVerify.isSelected());
		
		if(this.mcSimulationResults == null) {
			lblBest.setText("N/A");
			lblWorst.setText("N/A");
			lblReality.setText("N/A");
			return;
		}

		if (rdbtnPredict.isSelected()) {

			
			chart.drawPredict(computer);

		} else {

			// In verify mode with no reality index the freshly added chart is left without verify
			// data drawn.
			if (computer.verifyFromRealIndex == -1)
				return;

			chart.drawVerify(computer);

		}

	}

	private void setLabelColor(double number, JLabel lblResult) {
		// Zero counts as a loss: 0.0 is shown in red, and only values strictly above zero are
		// green.
		if (number > 0)
			lblResult.setForeground(new Color(0, 128, 0));
		else
			lblResult.setForeground(new Color(220, 0, 0));
	}

}
