// Stand-in for de.javasoft.swing.SimpleDropDownButton (no registry serves it), written from this program's calls:
// the program only creates it with a text, sets its font and hides it, so it is a plain button.
package de.javasoft.swing;

import javax.swing.JButton;

public class SimpleDropDownButton extends JButton {

	public SimpleDropDownButton(String text) {
		super(text);
	}
}
