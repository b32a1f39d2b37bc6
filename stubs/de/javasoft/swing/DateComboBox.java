// Stand-in for de.javasoft.swing.DateComboBox (no registry serves it), written from this program's calls: a date
// field with a month popup, over SwingX's JXDatePicker.
package de.javasoft.swing;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXMonthView;

public class DateComboBox extends JXDatePicker {

	private final Popup popup = new Popup();

	public DateComboBox() {
		super(new Date());
	}

	public void setDate(long time) {
		setDate(new Date(time));
	}

	public void setDateFormat(SimpleDateFormat format) {
		setFormats(format);
	}

	public Popup getPopup() {
		return popup;
	}

	/** The month popup. */
	public class Popup {
		public JXMonthView getMonthView() {
			return DateComboBox.this.getMonthView();
		}
	}
}
