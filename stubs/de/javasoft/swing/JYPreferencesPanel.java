// Stand-in for de.javasoft.swing.JYPreferencesPanel (no registry serves it), written from this program's calls:
// named pages, a list of the names on the left and the chosen page on the right.
package de.javasoft.swing;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class JYPreferencesPanel extends JPanel {

	private final DefaultListModel<String> names = new DefaultListModel<String>();
	private final JList<String> list = new JList<String>(names);
	private final CardLayout cards = new CardLayout();
	private final JPanel pages = new JPanel(cards);

	public JYPreferencesPanel() {
		super(new BorderLayout());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(e -> {
			if (list.getSelectedValue() != null) {
				cards.show(pages, list.getSelectedValue());
			}
		});
		add(new JScrollPane(list), BorderLayout.WEST);
		add(pages, BorderLayout.CENTER);
	}

	/** Adds a page under the given name; the first page is shown. */
	@Override
	public Component add(String name, Component page) {
		pages.add(page, name);
		names.addElement(name);
		if (names.size() == 1) {
			list.setSelectedIndex(0);
		}
		return page;
	}
}
