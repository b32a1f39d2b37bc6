package com.sysarex.lib.debugging;

import com.sysarex.core.utils.TextAreaOutputStream;

import java.awt.Color;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import javax.swing.JTextArea;

import org.apache.commons.io.output.TeeOutputStream;

/**
 * Sends System.out / System.err into a text area, the errors also to an optional stream.
 */
public class MessageConsole {

	private final JTextArea area;

	public MessageConsole(JTextArea area) {
		this.area = area;
	}

	public void redirectOut() {
		System.setOut(new PrintStream(new TextAreaOutputStream(area), true, StandardCharsets.UTF_8));
	}

	/**
	 * A plain text area shows one text colour, so the colour is not applied.
	 *
	 * @param echo stream that also receives the text, or null
	 */
	public void redirectErr(Color textColor, PrintStream echo) {
		OutputStream out = new TextAreaOutputStream(area);
		System.setErr(new PrintStream(echo == null ? out : new TeeOutputStream(out, echo), true, StandardCharsets.UTF_8));
	}
}
