package com.sysarex.lib.debugging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.EventQueue;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

class MessageConsoleTest {

	@Test
	void consoleAreaReceivesSystemOutAndErrAfterRedirect() throws Exception {
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream echo = new ByteArrayOutputStream();
		try {
			JTextArea area = DebugConsole.getInstance().getGeneralLogArea();
			MessageConsole console = new MessageConsole(area);
			console.redirectOut();
			console.redirectErr(Color.RED, new PrintStream(echo, true));

			System.out.println("to the out stream");
			System.err.println("to the err stream");
			EventQueue.invokeAndWait(() -> {});

			assertTrue(area.getText().contains("to the out stream\n"), area.getText());
			assertTrue(area.getText().contains("to the err stream\n"), area.getText());
			// the stream given with redirectErr gets the error text too
			assertEquals("to the err stream\n", echo.toString());
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
	}
}
