package com.sysarex.core.utils;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Appends everything written (UTF-8 text) to the text area, on the event thread.
 */
public class TextAreaOutputStream extends OutputStream {

	private JTextArea textArea;

	public TextAreaOutputStream(JTextArea textArea) {
		this.textArea = textArea;
	}

	@Override
	public void write(int b) {
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public void write(byte[] b, int off, int len) {
		String text = new String(b, off, len, StandardCharsets.UTF_8);
		SwingUtilities.invokeLater(() -> textArea.append(text));
	}
}
