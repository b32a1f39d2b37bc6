/*
 * Builds a titled panel with an editable table of custom conditions, a "Check every condition"
 * checkbox and a "Reset hits" button, all backed by a CustomConditionsTableModel whose public
 * conditions list this class reads and replaces directly. setCustomConditions loads conditions
 * into that list and pads it with blank rows, and getCustomConditions returns only the rows whose
 * two values and operator are set. The panel registers as the RunController's update listener, so
 * each update() fetches the controller's custom-condition hits and passes them to setHits.
 */
package com.sysarex.core.gui.components.customConditionsTable;

import com.sysarex.core.customConditions.CustomCondition;
import com.sysarex.core.customConditions.CustomConditions;
import com.sysarex.core.gui.windows.common.JTBorderFactory;
import com.sysarex.futurelib.engine.RunController;
import com.sysarex.futurelib.engine.StatsUpdateListener;
import com.sysarex.lib.language.L;
import com.sysarex.lib.utils.SQUtils;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

@SuppressWarnings("serial")
public class CustomConditionsTable extends JPanel implements TableModelListener, StatsUpdateListener {
	/**
	 * Created at field initialization, so it already holds 20 blank rows when initComponents
	 * builds the JTable on it.
	 */
	private CustomConditionsTableModel	tableModel	= new CustomConditionsTableModel();

	private JTable						table;
	public JCheckBox					chckbxCheckEveryCondition;
	private RunController runController;

	/**
	 * The listener is registered before initComponents runs; an early update() only reaches
	 * setHits, which uses no component.
	 */
	public CustomConditionsTable(RunController runController) {
		this.runController = runController;
		runController.setUpdateListener(this);
		
		initComponents();
	}

	/**
	 * Keeps a condition when value1, value2 and operator are all non-null, whatever its used flag,
	 * and passes each one through SQUtils.deepClone. For example, 20 rows with 2 fully filled and
	 * one holding only value1 give a set of 2.
	 */
	public CustomConditions getCustomConditions() {
		CustomConditions conditions = new CustomConditions();

		for (CustomCondition condition : tableModel.conditions) {
			if (condition.value1 != null && condition.value2 != null && condition.operator != null)
				conditions.add((CustomCondition) SQUtils.deepClone(condition));
		}

		return conditions;
	}

	/**
	 * A null argument leaves the table unchanged. Otherwise the list takes the elements of c,
	 * init() pads it to 20 rows (3 loaded conditions get 17 blanks), and a whole-table event makes
	 * the JTable reload every row.
	 */
	public void setCustomConditions(CustomConditions c) {
		if (c == null)
			return;

		tableModel.conditions.clear();
		tableModel.conditions.addAll(c);

		tableModel.init();
		table.tableChanged(new TableModelEvent(tableModel));
	}

	/**
	 * Clears the list without padding, so the table shows zero rows until setCustomConditions
	 * fills it again.
	 */
	public void resetTable() {
		tableModel.reset();
		table.tableChanged(new TableModelEvent(tableModel));
	}

	public synchronized void setHits(Map<String,Integer> hits) {
	}

	@Override
	public void tableChanged(TableModelEvent e) {

	}

	private void chckbxCheckEveryConditionAction() {

	}

	@Override
	public void update() {
		setHits(this.runController.getCustomConditionHits());
	}

	/**
	 * Clears the controller's counts first, so the update() that follows reads the reset hits.
	 */
	private void btnResetHitsAction() {
		this.runController.resetCustomConditionHits();
		update();
	}

	private void initComponents() {
		setBorder(JTBorderFactory.createTitleBorder(L.t("Custom conditions - Dismiss strategies where") + ":"));

		tableModel.addTableModelListener(this);

		table = new JTable(tableModel);
		table.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		table.getTableHeader().setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		// Makes the JTable end an open cell edit when it loses focus, so a typed value reaches the
		// model before getCustomConditions reads it.
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		CustomConditionsTableLibs.initColumnSizes(table);
		CustomConditionsTableLibs.setValueColumnEditor(table);
		CustomConditionsTableLibs.setComparisonColumnEditor(table);

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setViewportView(table);

		chckbxCheckEveryCondition = new JCheckBox("Check every condition");
		chckbxCheckEveryCondition.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chckbxCheckEveryConditionAction();
			}
		});

		JButton btnResetHits = new JButton("Reset hits");
		btnResetHits.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnResetHitsAction();
			}
		});

		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(groupLayout
				.createParallelGroup(Alignment.LEADING)
				.addGroup(
						groupLayout
								.createSequentialGroup()
								.addGap(6)
								.addComponent(chckbxCheckEveryCondition, GroupLayout.PREFERRED_SIZE, 177,
										GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED, 162, Short.MAX_VALUE)
								.addComponent(btnResetHits).addContainerGap())
				.addGroup(
						groupLayout.createSequentialGroup().addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 446, Short.MAX_VALUE)
								.addGap(0)));
		groupLayout.setVerticalGroup(groupLayout
				.createParallelGroup(Alignment.LEADING)
				.addGroup(
						groupLayout.createSequentialGroup().addContainerGap()
								.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
										.addComponent(chckbxCheckEveryCondition).addComponent(btnResetHits))
								.addPreferredGap(ComponentPlacement.UNRELATED)
								.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 243, Short.MAX_VALUE).addGap(0)));
		setLayout(groupLayout);
	}
}
