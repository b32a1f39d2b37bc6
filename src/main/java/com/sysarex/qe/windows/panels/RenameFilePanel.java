/*
 * Dialog panel that renames one file from the real navigation tree. okPressed runs a fixed
 * sequence: check the new name, refuse an existing target, ask for confirmation, close any open
 * tab, rename on disk, update the contents and compiled class of type 1 files, reload the tree,
 * and reopen the file if it was open. Each step that fails or is declined returns with the dialog
 * still open. Only a successful run or an unchanged name disposes it.
 */
package com.sysarex.qe.windows.panels;

import com.sysarex.core.compilation.SourceFile;
import com.sysarex.core.gui.windows.common.JCommonPanel;
import com.sysarex.lib.language.L;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.qe.QuantEditorMainApp;
import com.sysarex.qe.windows.panels.realNav.QEFile;
import com.sysarex.qe.windows.panels.realNav.RealNavigationTreePanel;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RenameFilePanel extends JCommonPanel {

	public static final Logger Log = LoggerFactory.getLogger("RenameFilePanel");

	private JTextField txtfieldName;
	private QEFile originalFile;
	private RealNavigationTreePanel navigationTreePanel;

	/**
	 * Create the panel.
	 */
	public RenameFilePanel(QEFile originalFile, RealNavigationTreePanel navigationTreePanel) {

		// initComponents runs first so that txtfieldName exists when the current name is put into
		// it.
		initComponents();

		this.originalFile = originalFile;
		this.navigationTreePanel = navigationTreePanel;

		txtfieldName.setText(originalFile.getName());

	}

	public void okPressed() {

		try {

			String originalFileName = originalFile.getName().trim();
			String newFileName = txtfieldName.getText().trim();

			// Both names are trimmed and compared case-sensitively, so "foo.x" to "Foo.x" counts
			// as a change.
			if (originalFileName.equals(newFileName)) {
				getDialog().dispose();
				return;
			}

			// For type 1 names the adjusted name, not the typed one, is what gets validated and
			// used in the new path.
			if (QEFile.getFileType(newFileName) == 1) {
				newFileName = SQUtils.changeFirstCharacterToUppercase(newFileName);
			}

			if (!isNameValid(newFileName)) {

				JOptionPane.showMessageDialog(
						this, 
						L.t("File name cannot contain spaces or special characters.")+"\n"+L.t("Please choose a different name."), 
						L.t("Error"), 
						JOptionPane.OK_OPTION);

				return;
			}

			// The new path comes from replacing the old name inside the absolute path, which keeps
			// the file in its directory.
			String newFilePath = SQUtils.replaceLast(originalFile.getAbsolutePath(), originalFileName, newFileName);

			File newFile = new File(newFilePath);

			// renameTo would replace another file that already has the name.
			if (newFile.exists() && !newFile.equals(originalFile)) {
				JOptionPane.showMessageDialog(this, L.t("A file with this name already exists.")+"\n"+L.t("Please choose a different name."), L.t("Error"), JOptionPane.OK_OPTION);
				return;
			}

			int confirmed = JOptionPane.showConfirmDialog(QuantEditorMainApp.getFrame(), L.t("Are you sure you want to rename?"), L.t("User Confirmation"),JOptionPane.YES_NO_OPTION);

			if (confirmed != JOptionPane.YES_OPTION) {
				return;
			}

			// An open tab is closed first (an unsaved one asks) and opened again on the new file.
			MainTabbedPane tabbedPane = navigationTreePanel.tabbedPane;
			// Whether a tab was open is recorded before removal so that the file can be reopened
			// after the rename.
			boolean open = tabbedPane.findTabIndex(originalFile.getAbsolutePath()) != -1;
			tabbedPane.removeTab(originalFile.getAbsolutePath());
			// The tab is still present only if the user kept an unsaved editor, so the rename is
			// abandoned.
			if (tabbedPane.findTabIndex(originalFile.getAbsolutePath()) != -1) {
				return;
			}

			// If the rename fails, the dialog stays open and an open tab stays closed.
			if (!originalFile.renameTo(newFile)) {

				JOptionPane.showMessageDialog(
						this, 
						L.t("Cannot rename file.")+"\n"+L.t("Please check  if this file is open in another program."), 
						L.t("Error"), 
						JOptionPane.OK_OPTION);

				return;
			}

			// This runs only after a successful rename. For type 1 files, every whole-identifier
			// occurrence of the old base name in the text is replaced with the new one, so renaming
			// A.x to B.x turns each "A" into "B" and leaves "AB" alone.
			if (originalFile.type == 1) {

				originalFileName = SQUtils.stripExtension(originalFileName);
				newFileName = SQUtils.stripExtension(newFileName);

				// The contents are read from newFile because the file already carries its new name
				// at this point.
				String content = SQUtils.fileToString(newFile);
				// Pattern.quote makes the old name match literally, and quoteReplacement keeps a
				// "$" or "\" in the new name from being read as a group reference.
				content = content.replaceAll("(?<![\\w$])" + Pattern.quote(originalFileName) + "(?![\\w$])", Matcher.quoteReplacement(newFileName));
				SQUtils.stringToFile(newFile, content);

				// the old class goes, as on Delete
				new File(new SourceFile(originalFile).compiledClassFilePath).delete();
			}

			// The tree is rebuilt first. The renamed file is then handed to selected, as a
			// double-click would hand it.
			navigationTreePanel.reloadTree();
			if (open) {
				navigationTreePanel.selected(new QEFile(newFilePath));
			}
			getDialog().dispose();

		} catch (Exception e) {

			// An exception raised after the rename, such as during the content rewrite, leaves the
			// file renamed and the dialog open.
			Log.error("Exc.", e);

			JOptionPane.showMessageDialog(
					this, 
					L.t("An error has occurred while renaming the file.")+"\n"+L.t("Please see the Log for more details."), 
					L.t("Error"), 
					JOptionPane.OK_OPTION);

		}

	}

	/**
	 * Requires a whole-string match. The empty string fails.
	 */
	public static boolean isNameValid(String name) {

		// Only letters, digits, underscore and dot pass; e.g. "My File.x" fails on the space and
		// "a-b.x" fails on the hyphen.
		Pattern p = Pattern.compile("[a-zA-Z0-9_\\.]+");
		Matcher m = p.matcher(name);

		return m.matches();

	}

	private void initComponents() {

		JLabel lblNewName = new JLabel(L.t("Enter a new name"));

		txtfieldName = new JTextField();
		txtfieldName.setColumns(10);

		GroupLayout groupLayout = new GroupLayout(this);
		// The text field is fixed at 248 wide and the label at 274, with a trailing gap that
		// starts at 166 and can grow.
		groupLayout.setHorizontalGroup(
				groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
						.addContainerGap()
						.addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(txtfieldName, GroupLayout.PREFERRED_SIZE, 248, GroupLayout.PREFERRED_SIZE)
								.addComponent(lblNewName, GroupLayout.PREFERRED_SIZE, 274, GroupLayout.PREFERRED_SIZE))
								.addContainerGap(166, Short.MAX_VALUE))
				);
		groupLayout.setVerticalGroup(
				groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
						.addGap(10)
						.addComponent(lblNewName)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(txtfieldName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addContainerGap(237, Short.MAX_VALUE))
				);
		setLayout(groupLayout);

	}

}
