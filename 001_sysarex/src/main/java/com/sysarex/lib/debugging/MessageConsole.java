package com.sysarex.lib.debugging;

import java.awt.Color;
import java.awt.EventQueue;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JTextArea;

/**
 * Sends System.out / System.err into a text area, each line also to an optional stream.
 */
public class MessageConsole {

	private final JTextArea area;

	public MessageConsole(JTextArea area) {
		this.area = area;
	}

	public void redirectOut() {
		System.setOut(new PrintStream(new AreaOutputStream(null), true));
	}

	/**
	 * A plain text area shows one text colour, so the colour is not applied.
	 *
	 * @param echo stream that also receives the text, or null
	 */
	public void redirectErr(Color textColor, PrintStream echo) {
		System.setErr(new PrintStream(new AreaOutputStream(echo), true));
	}

	/** Collects the written bytes and appends them to the area on each flush. */
	private class AreaOutputStream extends ByteArrayOutputStream {
		private final PrintStream echo;

		AreaOutputStream(PrintStream echo) {
			this.echo = echo;
		}

		@Override
		public synchronized void flush() {
			if (size() == 0)
				return;
			String text = toString();
			reset();
			if (echo != null) {
				echo.print(text);
				echo.flush();
			}
			if (EventQueue.isDispatchThread())
				area.append(text);
			else
				EventQueue.invokeLater(() -> area.append(text));
		}
	}
}
