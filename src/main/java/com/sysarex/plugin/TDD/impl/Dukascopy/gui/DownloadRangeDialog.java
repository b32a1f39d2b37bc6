/*
 * Modal dialog that sets the download date range for one Currency or for a list of them at once.
 * Each action writes downloadDateFrom and downloadDateTo as SQTime date-time integers onto the
 * targets and then closes the dialog. OK takes the two pickers after checking their order. The
 * preset buttons compute ranges that end at the current moment: last six months, last year, since
 * the last downloaded date, or all time from minDateFrom. Cancel closes without changing anything.
 * Which constructor was used decides whether currency or currencyList is the target.
 */
package com.sysarex.plugin.TDD.impl.Dukascopy.gui;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.time.SQTime;
import com.sysarex.plugin.TDD.impl.Dukascopy.logic.Currency;

import de.javasoft.swing.DateComboBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

public class DownloadRangeDialog extends JDialog {

	private DateComboBox dchDateFrom;
	private DateComboBox dchDateTo;
	private JButton btnSinceLastDate;

	/**
	 * Single-target mode, null when the list constructor is used. Every action checks it first, so
	 * it takes precedence over currencyList.
	 */
	private Currency currency = null;
	/**
	 * Bulk target, where every entry receives the same computed dates.
	 */
	private ArrayList<Currency> currencyList = null;

	/**
	 * Creates new form DownloadRangeDialog
	 */
	public DownloadRangeDialog(ArrayList<Currency> currencyList) {
		this.currencyList = currencyList;

		// The title names the symbol only for a one-element list. An empty list gets the bulk
		// title, and its actions then change nothing.
		if (currencyList.size() == 1) {
			setTitle("Download range - " + currencyList.get(0).symbol);
		} else {
			setTitle("Download range - Bulk Action");
		}

		// In bulk mode no currency's existing range is loaded into the pickers.
		initComponents();
	}

	public DownloadRangeDialog(Currency cc) {
		currency = cc;

		setTitle("Download range - " + cc.symbol);
		initComponents();

		// Stored integer bounds are converted to Date for the pickers, and a null bound leaves
		// that picker as it was created.
		if (cc.downloadDateFrom != null) {
			dchDateFrom.setDate(SQTime.toDate(cc.downloadDateFrom));
		}

		if (cc.downloadDateTo != null) {
			dchDateTo.setDate(SQTime.toDate(cc.downloadDateTo));
		}
	}

	/**
	 * Leaves every target currency untouched.
	 */
	private void btnCancelAction() {
		dispose();
	}

	private void btnOkAction() {
		// An invalid range keeps the dialog open and the currencies unchanged.
		if (!checkDateSelection()) {
			return;
		}
		if (this.currency != null) {
			setDates(this.currency);
		} else if (currencyList != null) {
			for (Currency cc : currencyList) {
				setDates(cc);
			}
		}
		dispose();
	}

	/**
	 * Checks whether From date is before To date.
	 * @return true for valid date selection, false for invalid
	 */
	private boolean checkDateSelection() {
		// Both pickers are converted to SQTime date-time integers and compared as numbers. Equal
		// From and To pass the check.
		Date dateFrom = dchDateFrom.getDate();
		int intDateFrom = (new SQTime(dateFrom)).getDateTime();
		Date dateTo = dchDateTo.getDate();
		int intDateTo = (new SQTime(dateTo)).getDateTime();
		if (intDateFrom > intDateTo) {
			JOptionPane.showMessageDialog(this, "You cannot set Date From later than the Date To!", "Invalid Date", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	private void setDates(Currency cc) {
		Date tmp = dchDateFrom.getDate();
		// Both bounds are read from the pickers when OK is pressed, so in bulk mode each currency
		// gets identical values.
		cc.downloadDateFrom = (new SQTime(tmp)).getDateTime();
		tmp = dchDateTo.getDate();
		cc.downloadDateTo = (new SQTime(tmp)).getDateTime();
	}

	/**
	 * Unlike OK, the preset buttons skip checkDateSelection and ignore whatever the pickers show.
	 */
	private void btnLast6MonhtsAction() {
		if (this.currency != null) {
			setLast6Months(this.currency);
		} else if (currencyList != null) {
			for (Currency cc : currencyList) {
				setLast6Months(cc);
			}
		}
		dispose();
	}

	private void setLast6Months(Currency cc) {
		// From is the current moment moved back six months through SQTime.minus. To is a separate,
		// later reading of the current moment.
		SQTime now = new SQTime();
		now.minus(Calendar.MONTH, 6);
		cc.downloadDateFrom = now.getDateTime();
		cc.downloadDateTo = (new SQTime()).getDateTime();
	}

	private void btnAllTimeAction() {
		if (this.currency != null) {
			setAllTime(this.currency);
		} else if (currencyList != null) {
			for (Currency cc : currencyList) {
				setAllTime(cc);
			}
		}
		dispose();
	}

	private void btnLastYearAction() {
		if (this.currency != null) {
			setLastYear(this.currency);
		} else if (currencyList != null) {
			for (Currency cc : currencyList) {
				setLastYear(cc);
			}
		}
		dispose();
	}

	private void setLastYear(Currency cc) {
		SQTime pr1year = new SQTime();
		// Same pattern as setLast6Months, but moved back one calendar year.
		pr1year.minus(Calendar.YEAR, 1);
		cc.downloadDateFrom = pr1year.getDateTime();
		cc.downloadDateTo = (new SQTime()).getDateTime();
	}

	private void btnSinceLastDateAction() {
		if (this.currency != null) {
			setSinceLastDate(this.currency);
		} else if (currencyList != null) {
			for (Currency cc : currencyList) {
				setSinceLastDate(cc);
			}
		}
		dispose();
	}

	/**
	 * Resumes from the end of what was already downloaded. With nothing downloaded yet, it falls
	 * back to minDateFrom, which makes it behave like All time.
	 */
	private void setSinceLastDate(Currency cc) {
		if (cc.downloadedDateTo == null) {
			cc.downloadDateFrom = cc.minDateFrom;
		} else {
			cc.downloadDateFrom = cc.downloadedDateTo;
		}
		// Every preset ends the range at the moment the button is pressed.
		cc.downloadDateTo = (new SQTime()).getDateTime();
	}

	private void setAllTime(Currency cc) {
		// Starts the range at the currency's earliest available date, minDateFrom.
		cc.downloadDateFrom = cc.minDateFrom;
		cc.downloadDateTo = (new SQTime()).getDateTime();
	}
	
	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		this.getContentPane().setBackground(Color.WHITE);

		setLocationRelativeTo(MainApp.getFrame());
		setSize(new Dimension(430, 150));
		setResizable(false);
		// Because the dialog is modal, a caller that shows it waits until one of the actions
		// disposes it.
		setModal(true);

		JLabel jLabel2 = new JLabel("From");
		dchDateFrom = new DateComboBox();
		// Both pickers are set up identically: editable, with text shown and parsed in
		// SQTime.shortDateFormat.
		dchDateFrom.getPopup().getMonthView().setZoomable(true);
		dchDateFrom.setEditable(true);
		dchDateFrom.setFont(new Font("Tahoma", 0, 11)); // NOI18N
		dchDateFrom.setDateFormat(new SimpleDateFormat(SQTime.shortDateFormat));

		btnSinceLastDate = new JButton("Since last date");
		// Each button delegates to a private action method so the handlers stay one line. Every
		// action except a rejected OK ends with dispose.
		btnSinceLastDate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				btnSinceLastDateAction();
			}
		});

		JButton btnLastYear = new JButton("Last year");
		btnLastYear.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				btnLastYearAction();
			}
		});

		JButton btnAllTime = new JButton("All time");
		btnAllTime.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				btnAllTimeAction();
			}
		});

		dchDateTo = new DateComboBox();
		dchDateTo.getPopup().getMonthView().setZoomable(true);
		dchDateTo.setEditable(true);
		dchDateTo.setFont(new Font("Tahoma", 0, 11)); // NOI18N
		dchDateTo.setDateFormat(new SimpleDateFormat(SQTime.shortDateFormat));

		JLabel jLabel1 = new JLabel("To");

		JButton btnLast6Months = new JButton("Last 6 months");
		btnLast6Months.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				btnLast6MonhtsAction();
			}
		});

		JButton btnOK = new JButton("OK");
		btnOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				btnOkAction();
			}
		});

		JButton btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				btnCancelAction();
			}
		});

		// Lays the labels and pickers out in the left column and the four preset buttons in two
		// columns beside them, with OK and Cancel in a row below. The vertical groups align each
		// row on its baseline.
		GroupLayout layout = new GroupLayout(getContentPane());
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
								.addGroup(layout.createSequentialGroup()
										.addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(dchDateFrom, GroupLayout.PREFERRED_SIZE, 135, GroupLayout.PREFERRED_SIZE))
										.addGroup(layout.createSequentialGroup()
												.addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.addComponent(dchDateTo, GroupLayout.PREFERRED_SIZE, 135, GroupLayout.PREFERRED_SIZE)))
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
														.addComponent(btnAllTime, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
														.addComponent(btnSinceLastDate, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
														.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
														.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
																.addComponent(btnLastYear, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																.addComponent(btnLast6Months, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
																.addContainerGap(31, Short.MAX_VALUE))
																.addGroup(layout.createSequentialGroup()
																		.addGap(112, 112, 112)
																		.addComponent(btnOK, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)
																		.addContainerGap(78, Short.MAX_VALUE))
				);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addGap(10, 10, 10)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel2)
								.addComponent(dchDateFrom, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(btnSinceLastDate)
								.addComponent(btnLastYear))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(btnAllTime)
										.addComponent(dchDateTo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addComponent(jLabel1)
										.addComponent(btnLast6Months))
										.addGap(10, 10, 10)
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
												.addComponent(btnOK)
												.addComponent(btnCancel))
												.addContainerGap(26, Short.MAX_VALUE))
				);

		getContentPane().setLayout(layout);
	}
	
}
