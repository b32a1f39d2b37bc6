/*
 * Checks that after the log console plugin's init, lines printed to System.out and System.err both
 * reach the debug console's general log area; the original streams are restored afterwards for the
 * tests that follow.
 */
package com.sysarex.plugin.Function.impl.DebugConsole;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sysarex.lib.debugging.DebugConsole;

import java.awt.EventQueue;
import java.io.PrintStream;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

class LogConsolePluginTest {

	@Test
	void logConsoleReceivesSystemOutAndErrOnceThePluginIsUp() throws Exception {
		PrintStream out = System.out;
		PrintStream err = System.err;
		try {
			new LogConsolePlugin().init();

			System.out.println("to the out stream");
			System.err.println("to the err stream");
			// Waits until everything queued on the event thread before this empty task has run, so
			// text appended there is in the area when it is read.
			EventQueue.invokeAndWait(() -> {});

			JTextArea area = DebugConsole.getInstance().getGeneralLogArea();
			assertTrue(area.getText().contains("to the out stream\n"), area.getText());
			assertTrue(area.getText().contains("to the err stream\n"), area.getText());
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
	}
}
