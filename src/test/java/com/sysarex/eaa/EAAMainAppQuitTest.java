package com.sysarex.eaa;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.plugin.SQPluginManager;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.plugin.Main.impl.MonteCarlo.MonteCarloPlugin;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;

import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Quit and restart: the window's quit steps let the tabs keep their settings, and the next start's
 * tab shows them.
 */
class EAAMainAppQuitTest {

	@TempDir
	Path dataDir;

	@Test
	void aTabSettingChangedBeforeQuitIsShownAfterTheNextStart() throws Exception {
		EAAMainApp app = new EAAMainApp(dataDir + "/");
		MainApp.add(app);
		app.loadCore();
		app.createTaskFrame();
		SQGlobalEvents.getInstance().callChangeEvent("ApplicationStart");

		spinner(SQPluginManager.getPlugins(MonteCarloPlugin.class).get(0).getPanel()).setValue(370);
		app.saveAndClose();

		// the next start makes the tab anew and applies the kept settings at "ApplicationStart"
		MonteCarloPlugin next = new MonteCarloPlugin();
		next.init();
		JSpinner simulations = spinner(next.getPanel());
		assertEquals(10, simulations.getValue());
		next.changeEvent("ApplicationStart", null);
		assertEquals(370, simulations.getValue());
	}

	/** The tab's only spinner: its number of simulations. */
	private static JSpinner spinner(Container c) {
		for (Component child : c.getComponents()) {
			JSpinner found = child instanceof JSpinner s ? s : child instanceof Container k ? spinner(k) : null;
			if (found != null)
				return found;
		}
		return null;
	}
}
