/*
 * Each updateResultsType call moves the result type one step through the cycle $, pips, %. It
 * broadcasts the new type as a ResultTypeChange event and stores it in MainApp under
 * ResultsPlType.
 */
package com.sysarex.plugin.Function.impl.SwitchResultType;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.plugin.SQChangeListener;
import com.sysarex.lib.plugins.SQGlobalEvents;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import org.junit.jupiter.api.Test;

class SwitchResultTypeTest {

	@Test
	void eachSwitchGoesDollarPipsPercentAndTellsTheTabs() {
		List<Object> events = new ArrayList<Object>();
		SQGlobalEvents.getInstance().addChangeListener(new SQChangeListener() {
			public String registerForChangeEvents() { return "ResultTypeChange"; }
			public void changeEvent(String event, Object param) { events.add(param); }
		});
		SwitchResultType plugin = new SwitchResultType();
		plugin.manageMenuToolbar(new JMenuBar(), new JToolBar());

		List<Object> stored = new ArrayList<Object>();
		// Four switches, one more than the three types, so the wrap from $ back to pips is seen.
		for (int i = 0; i < 4; i++) {
			plugin.updateResultsType();
			stored.add(MainApp.getValue("ResultsPlType"));
		}

		assertEquals(List.of("pips", "%", "$", "pips"), events);
		assertEquals(events, stored);
	}
}
