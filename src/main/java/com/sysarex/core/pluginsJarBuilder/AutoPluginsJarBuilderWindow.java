/*
 * Lays out one labelled text field per folder and prefills each from the database setting for its
 * prefixed key, passing the given default as the fallback. Export writes every field's trimmed
 * text back under the same keys. It then hands the six paths, together with the button and the log
 * area, to AutoPluginsJarBuilderExporter, which does the export. The fields map ties each key to
 * its text field, and the map's size gives the grid row of the next component.
 */
package com.sysarex.core.pluginsJarBuilder;

import com.sysarex.core.compilation.SQStructure;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Window of the plugin jar builder: the folders the export works with (remembered in the database),
 * the Export button and the export log.
 */
public class AutoPluginsJarBuilderWindow extends JFrame
{
	private static final String SETTINGS_PREFIX = "AutoPluginsJarBuilder.";

	private JPanel panelPaths = new JPanel(new GridBagLayout());
	private HashMap<String, JTextField> fields = new HashMap<String, JTextField>();
	private JButton btnExport = new JButton(L.t("Export"));
	private JTextArea textArea = new JTextArea(20, 90);

	public AutoPluginsJarBuilderWindow()
	{
		setTitle(L.t("Plugins jar builder"));

		addPathField("Definitions", L.t("Definitions sources"), "");
		addPathField("Implementations", L.t("Implementations sources"), "");
		addPathField("Resources", L.t("Resources"), "");
		// the program's jar lies in the data path, its libraries in lib/ below it
		addPathField("Libraries", L.t("Libraries (jars, subfolders included)"), MainApp.getDataPath());
		addPathField("SnippetsCompiled", L.t("Compiled snippets"), SQStructure.COMPILED_DIR_PATH_WITHOUT_PACKAGE);
		addPathField("Output", L.t("Output (cleared on export)"), SQStructure.PLUGINS_DIR);

		GridBagConstraints c = new GridBagConstraints();
		// The button goes one row below the last field, in the field column, aligned to the right.
		c.gridy = fields.size();
		c.gridx = 1;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(4, 4, 4, 4);
		panelPaths.add(btnExport, c);
		btnExport.addActionListener(e -> export());

		textArea.setEditable(false);
		getContentPane().add(panelPaths, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(textArea), BorderLayout.CENTER);
	}

	private void addPathField(String key, String label, String defaultPath)
	{
		JTextField field = new JTextField(Db.getInstance().getSetting(SETTINGS_PREFIX + key, defaultPath));

		GridBagConstraints c = new GridBagConstraints();
		// The row equals the number of fields added so far, so Definitions lands on row 0 and
		// Output on row 5.
		c.gridy = fields.size();
		c.insets = new Insets(4, 4, 0, 4);
		c.anchor = GridBagConstraints.WEST;
		panelPaths.add(new JLabel(label), c);

		// The label keeps column 0 with no stretch; only the field column takes the extra width.
		c.gridx = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panelPaths.add(field, c);
		fields.put(key, field);
	}

	private String path(String key)
	{
		// Trimmed so that spaces around a pasted path are neither stored nor passed to the
		// exporter.
		return fields.get(key).getText().trim();
	}

	private void export()
	{
		HashMap<String, String> settings = new HashMap<String, String>();
		// Uses the same prefixed keys that addPathField reads, so the next window opens with these
		// paths.
		for (String key : fields.keySet()) {
			settings.put(SETTINGS_PREFIX + key, path(key));
		}
		// Saved before the export starts, so the paths are stored whatever the export then does.
		Db.getInstance().saveSettings(settings);

		new AutoPluginsJarBuilderExporter(path("Definitions"), path("Implementations"), path("Resources"), path("Libraries"),
				path("SnippetsCompiled"), path("Output"), btnExport, textArea).export();
	}
}
