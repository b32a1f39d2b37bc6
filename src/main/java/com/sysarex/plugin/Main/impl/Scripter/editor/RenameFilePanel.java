/*
 * Dialog panel that renames a script file or a folder shown in the script editor's tree. The
 * constructor builds the layout and pre-fills the name field with the current name minus its
 * extension. okPressed checks the new name, asks for confirmation and renames on disk; for a
 * script file it then rewrites every whole-word use of the old name inside the file. Finally it
 * reloads the editor's navigation tree, selects the renamed entry and closes the dialog; each
 * rejection returns early and leaves the dialog open.
 */
package com.sysarex.plugin.Main.impl.Scripter.editor;

import com.sysarex.core.gui.windows.common.JCommonPanel;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Main.impl.Scripter.ScripterPanel;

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
    
    /**
     * Holds the name the user types; it is created in initComponents, so nothing may read it
     * before that runs.
     */
    private JTextField txtfieldName;
    
    /**
     * The entry being renamed; its type decides whether the extension is stripped and whether the
     * contents are rewritten. As a File it keeps pointing at the old path after the rename.
     */
    private ScriptFile oldFile;
    
    private ScripterPanel scriptEditorPanel;

    
    public RenameFilePanel(ScriptFile _oldFile, ScripterPanel _scriptEditorPanel) {
        
        // Must run first, because it creates txtfieldName, which the last line of the constructor
        // fills.
        initComponents();
        
        scriptEditorPanel = _scriptEditorPanel;
        oldFile = _oldFile;
        
        txtfieldName.setText(SQUtils.stripExtension(oldFile.getName()));
    }
    
    
    private void initComponents() {
        
        JLabel label = new JLabel("Enter a new name");
        
        txtfieldName = new JTextField();
        txtfieldName.setColumns(10);
        
        GroupLayout groupLayout = new GroupLayout(this);
        // Fixed preferred widths of 248 for the field and 274 for the label; the trailing gap of
        // at least 166 takes up any extra width.
        groupLayout.setHorizontalGroup(
            groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(groupLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(txtfieldName, GroupLayout.PREFERRED_SIZE, 248, GroupLayout.PREFERRED_SIZE)
                        .addComponent(label, GroupLayout.PREFERRED_SIZE, 274, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(166, Short.MAX_VALUE))
        );
        // The label sits 10 from the top, then the field follows after an unrelated-size gap; the
        // bottom gap of at least 237 stretches.
        groupLayout.setVerticalGroup(
            groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(groupLayout.createSequentialGroup()
                    .addGap(10)
                    .addComponent(label)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(txtfieldName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(237, Short.MAX_VALUE))
        );
        this.setLayout(groupLayout);
    }


    public void okPressed() {
        
        try {

            String oldFileName = oldFile.getName();

            // Only script files are compared and renamed without their extension; a folder keeps
            // its full name, so the suffix appended later is empty for it.
            if (oldFile.type == ScriptFile.TYPE_SCRIPT_FILE) {
                oldFileName = SQUtils.stripExtension(oldFileName);
            }

            String newFileName = txtfieldName.getText().trim();

            // An unchanged name closes the dialog without touching the disk. The check runs before
            // capitalizing, so typing foo for a script named Foo gets past it and becomes Foo
            // below.
            if (oldFileName.equals(newFileName)) {
                getDialog().dispose();
                return;
            }

            // Script names get a leading capital, so bar becomes Bar; folder names stay as typed.
            if (oldFile.type == ScriptFile.TYPE_SCRIPT_FILE) {
                newFileName = SQUtils.changeFirstCharacterToUppercase(newFileName);                
            }

            // A rejected name returns without disposing, so the dialog stays open for another try.
            if (!isNameValid(newFileName)) {
                JOptionPane.showMessageDialog(this, "File name cannot contain spaces or special characters.\nPlease choose a different name.", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }



            // Only the file's own name is replaced and its extension is kept, so a parent folder
            // with the same name keeps it. For example, ".../Foo/Foo.java" renamed to Bar gives
            // ".../Foo/Bar.java".
            String newFilePath = new File(oldFile.getParentFile(), newFileName + oldFile.getName().substring(oldFileName.length())).getAbsolutePath();
            File newFile = new File(newFilePath);

            // renameTo would replace another script that already has the name.
            if (newFile.exists() && !newFile.equals(oldFile)) {
                JOptionPane.showMessageDialog(this, "A file with this name already exists.\nPlease choose a different name.", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Asked only after every check has passed, so a confirmed rename gets no further
            // validation.
            int dialogAnswer = JOptionPane.showConfirmDialog(MainApp.getFrame(), "Are you sure you want to rename?", L.t("User Confirmation"), JOptionPane.YES_NO_OPTION);
            if (dialogAnswer != JOptionPane.YES_OPTION) {
                return;
            }


            // rename file itself
            if (!oldFile.renameTo(newFile)) {
                // renameTo reports failure only through its false result; returning here keeps the
                // dialog open.
                JOptionPane.showMessageDialog(this, "Cannot rename file.\nPlease check  if this file is open in another program.", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // The content is read from newFile because the old path no longer holds the file. For
            // example, renaming Foo to Bar turns class Foo and new Foo() into Bar, but leaves
            // FooHelper alone because of the word boundaries.
            if (oldFile.type == ScriptFile.TYPE_SCRIPT_FILE) {

                // replace all whole-word occurrences of old name with new name inside the file
                String content = SQUtils.fileToString(newFile);
                // Pattern.quote and quoteReplacement keep both names literal, in the regex and in
                // the replacement text.
                content = content.replaceAll("\\b" + Pattern.quote(oldFileName) + "\\b", Matcher.quoteReplacement(newFileName));
                SQUtils.stringToFile(newFile, content);

            }

            // The tree is rebuilt before the new path is selected, and only then does the dialog
            // close.
            scriptEditorPanel.reloadNavigationTree();
            scriptEditorPanel.selectTreeFileWithPath(newFile.getAbsolutePath());        
            getDialog().dispose();
        
        } catch (Exception exc) { 
            // Any failure is logged and reported, and the dialog stays open; if the content
            // rewrite fails, the file on disk already has its new name.
            Log.error("", exc);
            JOptionPane.showMessageDialog(this, "An error has occurred while renaming the file.\nPlease see the Log for more details.", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    
    // name may contain only letters and digits
    public static boolean isNameValid(String fileName) {
        
        // matches() needs the whole name to fit, so "a b" and "a-b" fail, and so does the empty
        // string.
        Pattern pattern = Pattern.compile("[a-zA-Z0-9]+");
        // Script names arrive here already capitalized, while folder names may still start with a
        // lowercase letter or a digit, such as data2.
        Matcher matcher = pattern.matcher(fileName);
        
        return matcher.matches();
    }
}
