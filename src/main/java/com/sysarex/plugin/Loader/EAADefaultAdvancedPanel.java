/*
 * Builds the loader's advanced options panel and turns its choices into an AdvancedLoadSettings.
 * The constructor order matters: it creates the widgets, then fills the symbol list from the
 * result keys, then switches grouping options on or off from a scan of the Portfolio orders, and
 * only then restores the last saved choices. The restore writes only into controls that are still
 * enabled. loadSettings copies the current choices into the given settings object and writes them
 * to an ini file under the data path, using the same SQPluginSettings instance that
 * loadLastSettings created.
 */
package com.sysarex.plugin.Loader;

import com.sysarex.core.gui.windows.common.JTBorderFactory;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.items.ComboBoxStrItem;
import com.sysarex.lib.language.L;
import com.sysarex.lib.loader.AdvancedLoadSettings;
import com.sysarex.lib.plugins.SQPluginSettings;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.settings.SQSettings;

import java.awt.Font;
import java.io.File;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EAADefaultAdvancedPanel extends EAALoaderAdvancedPanel {
	public static final Logger Log = LoggerFactory.getLogger("EAADefaultAdvancedPanel");

	private JComboBox cmbxSymbol;
	private JSpinner initialDepositSpinner;
	private JCheckBox chckbxAddCommissionswapTo;
	
	boolean hasMultipleComments = false;
	boolean hasMultipleMN = false;
	private boolean hasCommSwap = false;
	private JRadioButton rdbtnPortfolio;
	private JCheckBox chckbxSymbol;
	private JCheckBox chckbxComment;
	private JCheckBox chckbxMagicNumber;
	private JRadioButton rdbtnSingleResult;

	/**
	 * The ini file is shared by every panel instance, so the last load's choices carry over to the
	 * next one.
	 */
	private static String SettingsFilePath = MainApp.getDataPath() + "settings/Loader/AdvancedOptions.ini"; 
	/**
	 * Assigned at the start of loadLastSettings, before the try block, so it is non-null for
	 * saveLastSettings even when no file exists yet.
	 */
	private SQPluginSettings settings = null;
	
	// constants for last settings
	private static final String IncludeCommissionSwap = "IncludeCommissionSwap";
	private static final String InitialDeposit = "InitialDeposit";
	private static final String LoadAs = "LoadAs";
	private static final String PortfolioRecognizedBySymbol = "PortfolioRecognizedBySymbol";
	private static final String PortfolioRecognizedByComment = "PortfolioRecognizedByComment";
	private static final String PortfolioRecognizedByMN = "PortfolioRecognizedByMN";
	private static final String SingleResultSymbol = "SingleResultSymbol";
	
	public EAADefaultAdvancedPanel(SQResultsGroup result) {
		super(result);
				
		initComponents();
		loadAvailableSymbols();

		enableFields();
		
		// Must run after enableFields, because it restores values only into controls that
		// enableFields left enabled.
		loadLastSettings();
	}

	private void loadLastSettings() {
		settings = new SQPluginSettings();
		
		try {
			File f = new File(SettingsFilePath);
			// With no saved file the defaults from initComponents stay in place, including the
			// deposit taken from the Portfolio result.
			if (!f.exists())
				return;
			
			settings.loadFromFile(f);
			
			if (chckbxAddCommissionswapTo.isEnabled()) 
				chckbxAddCommissionswapTo.setSelected(Boolean.valueOf(settings.getString(IncludeCommissionSwap, "true")));
			
			// When a file exists, this overrides the deposit that initComponents read from the
			// Portfolio result. Without a stored value it falls back to 10000.
			initialDepositSpinner.setValue(Double.valueOf(settings.getString(InitialDeposit, "10000")));
			
			if (rdbtnPortfolio.isEnabled() == true) {

				if (chckbxSymbol.isEnabled() == true)
					chckbxSymbol.setSelected(Boolean.valueOf(settings.getString(PortfolioRecognizedBySymbol, "true")));
				
				if (chckbxComment.isEnabled() == true)
					chckbxComment.setSelected(Boolean.valueOf(settings.getString(PortfolioRecognizedByComment, "true")));
				
				if (chckbxMagicNumber.isEnabled() == true)
					chckbxMagicNumber.setSelected(Boolean.valueOf(settings.getString(PortfolioRecognizedByMN, "true")));
			}

			if (rdbtnSingleResult.isEnabled() == true) {
				// A stored LoadAs of 1 means single result and 0 means portfolio, matching what
				// saveLastSettings writes.
				if (Integer.valueOf(settings.getString(LoadAs, "1")) == 1) {
					rdbtnSingleResult.setSelected(true);
					String symbol = settings.getString(SingleResultSymbol, null);
					if (symbol != null) {
						// Items are matched on their toString text. If nothing matches, the combo
						// keeps its current selection.
						for (int i=0; i<cmbxSymbol.getItemCount(); i++) {
							Object value = cmbxSymbol.getItemAt(i);
							if (value != null && value.toString().equals(symbol)) {
								cmbxSymbol.setSelectedItem(value);
								break;
							}
						}
					}
				}
			}

			// Writes the state actually shown back into the in-memory settings, so a later save
			// starts from what the user sees rather than from stale file values.
			settings.set(LoadAs, rdbtnSingleResult.isSelected() ? 1 : 0); 
			settings.set(PortfolioRecognizedBySymbol, chckbxSymbol.isSelected());
			settings.set(PortfolioRecognizedByComment, chckbxComment.isSelected());
			settings.set(PortfolioRecognizedByMN, chckbxMagicNumber.isSelected());
			settings.set(SingleResultSymbol, getSelectedSymbol());

		} catch (Exception e) {
			Log.error("Exc.", e);
		}
	}

	/**
	 * Scans the Portfolio orders to decide which grouping options make sense. Comments count as
	 * multiple as soon as a second non-empty comment with different text appears.
	 */
	private void enableFields() {
		
		hasMultipleComments = false;
		hasCommSwap = false;
		hasMultipleMN = false;
		
		SQOrderList orders = result.getOrdersForResultKey("Portfolio");
		
		String firstComment = null;
		// Integer.MAX_VALUE marks that no nonzero magic number has been seen yet.
		int firstMN = Integer.MAX_VALUE;
		
		for (SQOrder order : orders) {
			
			if (order.Comment != null && !order.Comment.equals("")) {
				if (firstComment == null) {
					firstComment = order.Comment;
				} else if (!firstComment.equals(order.Comment)) {
					hasMultipleComments = true;
				}
			}
			
			if (order.CommSwap != 0)
				hasCommSwap = true;

			if (order.MagicNumber != 0) {
				// Only nonzero numbers are compared, each against the previous one. For example,
				// with 0, 5, 5, 7 the 0 is skipped, 5 is recorded, the second 5 matches, and 7
				// differs, so the flag becomes true.
				if (firstMN != Integer.MAX_VALUE && firstMN != order.MagicNumber) {
					hasMultipleMN = true;
				}

				firstMN = order.MagicNumber;
			}				

			// Once all three flags are set, later orders cannot change the outcome.
			if (hasMultipleComments && hasCommSwap && hasMultipleMN) 
				break;
		}
		
		// if there is only one comment and one magic number for all trades AND one symbol in the result,
		// display only the single result option
		if (hasMultipleComments == false && hasMultipleMN == false && result.getResultKeysList().size() == 1) {

			rdbtnPortfolio.setEnabled(false);
			chckbxSymbol.setEnabled(false);
			chckbxComment.setEnabled(false);
			chckbxMagicNumber.setEnabled(false);
			
			rdbtnSingleResult.setEnabled(true);
			rdbtnSingleResult.setSelected(true);
		} else {
			rdbtnPortfolio.setEnabled(true);
			
			if (!hasMultipleComments) {
				chckbxComment.setEnabled(false);
			} else {
				chckbxComment.setEnabled(true);
			}

			// Recognizing by symbol only helps when there is more than one result key.
			if (result.getResultKeysList().size() == 1) {
				chckbxSymbol.setEnabled(false);
			} else {
				chckbxSymbol.setEnabled(true);
			}

			if (!hasMultipleMN) {
				chckbxMagicNumber.setEnabled(false);
			} else {
				chckbxMagicNumber.setEnabled(true);
			}
		}

		// The commission/swap option is offered only if at least one order has a nonzero CommSwap.
		if (hasCommSwap) 
			chckbxAddCommissionswapTo.setEnabled(true);
		else
			chckbxAddCommissionswapTo.setEnabled(false);
	}

	@Override
	public void loadSettings(AdvancedLoadSettings settings) {
		settings.setSymbol(getSelectedSymbol());
		// The spinner model is built from Double values, so its value is a Double.
		settings.setInitialDeposit((Double)initialDepositSpinner.getValue());
		settings.setAddCommSwapToPL(chckbxAddCommissionswapTo.isSelected());
		
		if (rdbtnSingleResult.isSelected()) {
			settings.setLoadType(1);
		} else {
			settings.setLoadType(0);
			
			// bit flags: 1 = symbol, 2 = comment, 4 = magic number
			int portfolioRecognition = 0;
			if (chckbxSymbol.isSelected())
				portfolioRecognition = portfolioRecognition | 1;
			
			if (chckbxComment.isSelected())
				portfolioRecognition = portfolioRecognition | 2;
			
			if (chckbxMagicNumber.isSelected())
				portfolioRecognition = portfolioRecognition | 4;
			
			// If no box is ticked, the code falls back to symbol recognition (1) instead of
			// sending 0.
			if (portfolioRecognition == 0)
				portfolioRecognition = 1;
			
			settings.setPortfolioRecognition(portfolioRecognition);
		}

		// The choices are saved every time they are read into the load settings.
		saveLastSettings();
	}
	
	private void saveLastSettings() {
		try {
			settings.set(IncludeCommissionSwap, chckbxAddCommissionswapTo.isSelected());
			settings.set(InitialDeposit, (Double)initialDepositSpinner.getValue());
			
			settings.set(LoadAs, rdbtnSingleResult.isSelected() ? 1 : 0); 
			settings.set(PortfolioRecognizedBySymbol, chckbxSymbol.isSelected());
			settings.set(PortfolioRecognizedByComment, chckbxComment.isSelected());
			settings.set(PortfolioRecognizedByMN, chckbxMagicNumber.isSelected());
			settings.set(SingleResultSymbol, getSelectedSymbol());

			File f = new File(SettingsFilePath);
			// Creates the settings/Loader folder on the first save.
			if (!f.getParentFile().exists())
				f.getParentFile().mkdirs();

			settings.saveToFile(f);
			
		} catch (Exception e) {
			Log.error("Exc.", e);
		}
	}
	
	/**
	 * For a ComboBoxStrItem this returns its inner value, such as "AllAsOneSingleResult", rather
	 * than the display label. Plain symbol strings are returned unchanged.
	 */
	private String getSelectedSymbol() {
		Object value = cmbxSymbol.getSelectedItem();
		if (value instanceof ComboBoxStrItem) {
			return ((ComboBoxStrItem)value).value;
		} else {
			return value.toString();
		}
	}

	private void loadAvailableSymbols() {
		
		cmbxSymbol.removeAllItems();
		
		ArrayList<String> resultKeys = result.getResultKeysList();
		
		// The merge-all option is offered only when there are several result keys to merge.
		if (resultKeys.size() > 1) {
			cmbxSymbol.addItem(new ComboBoxStrItem("AllAsOneSingleResult", L.t("All - as one single result")));
		} 
		
		for (String symbol : resultKeys) {
			// Keys containing "Balance" or "Portfolio" are aggregate results, not selectable
			// symbols.
			if (!symbol.contains("Balance") && !symbol.contains("Portfolio")) {
				cmbxSymbol.addItem(symbol);
			}
		}
		
		// If nothing remains, for example when the only key is "Portfolio", the merge option is
		// added so the combo is never empty.
		if (cmbxSymbol.getItemCount() == 0)
			cmbxSymbol.addItem(new ComboBoxStrItem("AllAsOneSingleResult", L.t("All - as one single result")));
	}
	
	private void initComponents() {

		// The outer panel and the Grouping panel use absolute bounds. Only the General panel uses
		// a GroupLayout.
		setLayout(null);
		
		JPanel pnlGrouping = new JPanel();
		pnlGrouping.setBorder(JTBorderFactory.createTitleBorder(L.t("Grouping")));
		pnlGrouping.setBounds(262, 11, 420, 138);
		add(pnlGrouping);
		
		JLabel lbLoadAs = new JLabel(L.t("Load as"));
		lbLoadAs.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		lbLoadAs.setBounds(17, 31, 67, 14);
		
		rdbtnPortfolio = new JRadioButton(L.t("Portfolio"));
		rdbtnPortfolio.setBounds(63, 27, 98, 23);
		rdbtnPortfolio.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));

		JLabel lbRecognizedBy = new JLabel(L.t("Recognized by:"));
		lbRecognizedBy.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		lbRecognizedBy.setBounds(86, 53, 86, 14);
		
		chckbxSymbol = new JCheckBox(L.t("Symbol"));
		chckbxSymbol.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		chckbxSymbol.setSelected(true);
		chckbxSymbol.setBounds(167, 49, 67, 23);
		
		chckbxComment = new JCheckBox(L.t("Comment"));
		chckbxComment.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		chckbxComment.setBounds(236, 49, 78, 23);

		rdbtnSingleResult = new JRadioButton(L.t("Single result"));
		rdbtnSingleResult.setBounds(63, 74, 118, 23);
		rdbtnSingleResult.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));

		pnlGrouping.setLayout(null);
		pnlGrouping.add(lbLoadAs);
		pnlGrouping.add(rdbtnPortfolio);
		pnlGrouping.add(lbRecognizedBy);
		pnlGrouping.add(chckbxSymbol);
		pnlGrouping.add(chckbxComment);
		pnlGrouping.add(rdbtnSingleResult);

		JLabel lbSymbol = new JLabel(L.t("Choose symbol") + ":");
		lbSymbol.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		lbSymbol.setBounds(86, 100, 89, 14);
		pnlGrouping.add(lbSymbol);
		
		cmbxSymbol = new JComboBox();
		cmbxSymbol.setBounds(175, 97, 184, 20);
		pnlGrouping.add(cmbxSymbol);
		cmbxSymbol.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		
		
		
		
		JPanel pnlGeneral = new JPanel();
		pnlGeneral.setBorder(JTBorderFactory.createTitleBorder(L.t("General")));
		pnlGeneral.setBounds(10, 11, 242, 138);
		add(pnlGeneral);
		
		chckbxAddCommissionswapTo = new JCheckBox(L.t("Include commission/swap in P/L"));
		chckbxAddCommissionswapTo.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		chckbxAddCommissionswapTo.setSelected(true);
		
		JLabel lbInitialDeposit = new JLabel(L.t("Initial deposit") + ":");
		lbInitialDeposit.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));
		
		initialDepositSpinner = new JSpinner();
		initialDepositSpinner.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		// Starts at 10000, with a minimum of 1, no maximum and a step of 1000.
		initialDepositSpinner.setModel(new SpinnerNumberModel(new Double(10000), new Double(1), null, new Double(1000)));
		
		JLabel lblCommissionswapHandling = new JLabel(L.t("Commission/Swap"));
		lblCommissionswapHandling.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));
		
		GroupLayout gl_pnlGeneral = new GroupLayout(pnlGeneral);
		gl_pnlGeneral.setHorizontalGroup(
			gl_pnlGeneral.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_pnlGeneral.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_pnlGeneral.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_pnlGeneral.createSequentialGroup()
							.addComponent(lbInitialDeposit, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addComponent(initialDepositSpinner, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE))
						.addComponent(chckbxAddCommissionswapTo, GroupLayout.PREFERRED_SIZE, 218, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblCommissionswapHandling, GroupLayout.PREFERRED_SIZE, 153, GroupLayout.PREFERRED_SIZE))
					.addContainerGap(189, Short.MAX_VALUE))
		);
		gl_pnlGeneral.setVerticalGroup(
			gl_pnlGeneral.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, gl_pnlGeneral.createSequentialGroup()
					.addContainerGap()
					.addComponent(lblCommissionswapHandling)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(chckbxAddCommissionswapTo)
					.addGap(18)
					.addGroup(gl_pnlGeneral.createParallelGroup(Alignment.BASELINE)
						.addComponent(lbInitialDeposit)
						.addComponent(initialDepositSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addContainerGap())
		);
		pnlGeneral.setLayout(gl_pnlGeneral);
		
		
		JLabel lbUpdateSymbol = new JLabel(L.t("Please check the symbols table below, and if necesary edit the recognized symbol point value or tick size."));
		lbUpdateSymbol.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		lbUpdateSymbol.setBounds(10, 160, 668, 14);
		add(lbUpdateSymbol);
		
		// The group makes Portfolio and Single result mutually exclusive.
		ButtonGroup group = new ButtonGroup();
		group.add(rdbtnPortfolio);
		group.add(rdbtnSingleResult);
		
		// Portfolio is the default. enableFields may switch to Single result when grouping makes
		// no sense.
		rdbtnPortfolio.setSelected(true);
		
			
		chckbxMagicNumber = new JCheckBox(L.t("Magic number"));
		chckbxMagicNumber.setBounds(316, 49, 98, 23);
		chckbxMagicNumber.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		pnlGrouping.add(chckbxMagicNumber);
		
		// Seeds the deposit from the Portfolio result's settings, falling back to 10000.0. A saved
		// value from the ini file can override it later.
		SQSettings oldSettings = result.getResult("Portfolio").getSettings();
		initialDepositSpinner.setValue(oldSettings.getDouble("InitialDeposit", 10000.0));
		
	}
}
