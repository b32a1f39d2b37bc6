package com.sysarex.core.customClasses;

import com.sysarex.core.compilation.CompilationResultDialog;
import com.sysarex.core.compilation.CompilerBulk;
import com.sysarex.core.compilation.SynchronizeSources;
import com.sysarex.core.customConditions.operators.Operators;
import com.sysarex.core.databanks.DatabankColumns;
import com.sysarex.core.gui.tables.tradelist.TradeListColumns;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.correlation.CorrelationTypes;
import com.sysarex.lib.fitness.FitnessFunctions;
import com.sysarex.lib.plugin.SQChangeListener;
import com.sysarex.lib.plugins.SQGlobalEventMsg;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.lib.settings.SQConst;
import com.sysarex.lib.snippets.DrawdownComputers;
import com.sysarex.lib.snippets.MoneyManagementSim.MoneyManagementTypes;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloValues;
import com.sysarex.lib.snippets.TradeAnalysisPanes;
import com.sysarex.lib.tests.TestScriptTypes;
import com.sysarex.plugin.Analyzer.impl.Overview.OverviewTemplates;
import com.sysarex.plugin.Main.impl.EquityControl.EquityControlTypes;
import com.sysarex.plugin.Main.impl.MonteCarlo.MonteCarloMethods;
import com.sysarex.plugin.Main.impl.WhatIf.WhatIfTypes;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * The snippets at start and after the editor compiled them: compiles the user code tree and
 * (re)loads every custom-class registry.
 */
public class AllCustomClasses implements SQChangeListener {

	private static AllCustomClasses listener;

	/**
	 * Synchronizes the compiled tree with the sources, compiles all snippets, loads every registry
	 * and from then on reloads them on "ReloadCustomClasses". Returns the snippets that did not
	 * compile; unless the user switched it off ("showSnippetsErrors"), they are also listed in
	 * the CompilationResultDialog.
	 */
	public static ArrayList<String> compileAndLoad() {
		new SynchronizeSources().synchronize();

		CompilerBulk compiler = new CompilerBulk(null);
		compiler.compileAll(true);
		ArrayList<String> uncompiled = compiler.getUncompiledSnippets();

		reloadAll();

		if (listener == null) {
			// added before the panels, so the registries are reloaded before the panels reread them
			listener = new AllCustomClasses();
			SQGlobalEvents.getInstance().addChangeListener(listener);
		}

		if (!uncompiled.isEmpty() && MainApp.getDb().getSetting(SQConst.SQL_KEY_SHOW_SNIPPETS_ERRORS, "1").equals("1")) {
			SwingUtilities.invokeLater(() -> new CompilationResultDialog(uncompiled).setVisible(true));
		}
		return uncompiled;
	}

	/**
	 * Loads the compiled classes of every registry again.
	 */
	public static void reloadAll() {
		List<CustomClasses<?>> registries = List.of(MonteCarloMethods.getInstance(), MonteCarloValues.getInstance(),
				EquityControlTypes.getInstance(), WhatIfTypes.getInstance(), MoneyManagementTypes.getInstance(),
				TradeListColumns.getInstance(), DatabankColumns.getInstance(), Operators.getInstance(), TradeAnalysisPanes.getInstance(),
				CorrelationTypes.getInstance(), FitnessFunctions.getInstance(), TestScriptTypes.getInstance(), OverviewTemplates.getInstance());
		for (CustomClasses<?> registry : registries) {
			registry.loadAvailableClasses();
		}
		// sorted by name, see DrawdownComputers.get()
		DrawdownComputers.getInstance().reloadAvailableClasses();
	}

	@Override
	public String registerForChangeEvents() {
		return SQGlobalEventMsg.RELOAD_CUSTOM_CLASSES;
	}

	@Override
	public void changeEvent(String event, Object param) {
		reloadAll();
	}
}
