/*
 * Adds a toolbar button that loads a fixed report file through ReportLoader and reads the trade
 * count, net profit in money and percent, and drawdown from its portfolio statistics. The plugin
 * framework calls manageMenuToolbar to place the button. The button's listener then calls runTest.
 * Any exception raised while loading or looking up values is logged, not shown to the user.
 */
package com.sysarex.plugin.Function.impl.TestCustom;

import com.sysarex.lib.language.L;
import com.sysarex.lib.results.SQResult;
import com.sysarex.lib.results.SQStats;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Function.ProgramFunctionPlugin;
import com.sysarex.plugin.Loader.core.ReportLoader;
import com.sysarex.plugin.annotations.License;
import com.sysarex.plugin.annotations.ShortDesc;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import net.xeoh.plugins.base.annotations.PluginImplementation;
import net.xeoh.plugins.base.annotations.meta.Author;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Author(name = "Alex Sample")
@License(text = "Starter + Pro")
@ShortDesc(text = "Tests runner dialog")
@PluginImplementation
public class TestCustomPlugin implements ProgramFunctionPlugin {
	public static final Logger Log = LoggerFactory.getLogger("TestCustomPlugin");
	
	@Override
	public String getProduct() {
		return "EAA";
	}

	@Override
	public void changeEvent(String eventName, Object source) {
	}

	@Override
	public String registerForChangeEvents() {
		return null;
	}

	@Override
	public int getPreferredPosition() {
		return 160;
	}
	
	protected void showPanel() {
		new TestDialog().setVisible(true);
	}
	
	@Override
	public void init() {

	}

	@Override
	public void manageMenuToolbar(JMenuBar _menuBar, JToolBar _toolBar) {
		// The separator goes in first so the button stands apart from the toolbar items added
		// before it.
		SQUtils.addSeparator(_toolBar);

		final JButton button = new JButton(L.t("Custom test"));
		button.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		// Text sits below the icon area and is centred, in the usual toolbar button layout.
		button.setVerticalTextPosition(SwingConstants.BOTTOM);
		button.setHorizontalTextPosition(SwingConstants.CENTER);
		button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		button.setToolTipText(L.t("Load"));
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Runs synchronously on the Swing event thread, so the window does not respond
				// while the report file loads.
				runTest();
			}
		});
		_toolBar.add(button);				
	}

	
	protected void runTest() {
		try {
			// The relative path is resolved against the working directory, so the file is found
			// only when the program starts from the folder that holds tests.
			SQResult res = new ReportLoader().loadFile("./tests/data/loaders/EURAUD v81a v9c.htm").getResult("Portfolio");
			SQStats stat = res.getStats("All", "$", "All");
			// The same portfolio is queried twice, once in "$" and once in "%" units, so NetProfit
			// can be read in both forms.
			SQStats statPct = res.getStats("All", "%", "All");
			
			int trd = stat.getInt("NumberOfTrades");			
			double np = stat.getDouble("NetProfit");
			double npPct = statPct.getDouble("NetProfit");
			double pctDD = stat.getDouble("PctDrawdown");
			
			int i = 1;
			
		} catch (Exception e) {
			// Catches every exception here, including a missing file or a failed lookup, and logs
			// it with its stack trace.
			Log.error("Exception: ", e);
		}
	}

}
