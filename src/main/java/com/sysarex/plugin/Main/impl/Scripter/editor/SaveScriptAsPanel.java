/*
 * Dialog panel that saves the text in the script editor as a new script file. The constructor
 * reads the class name from the editor text and offers it as the default name. okPressed validates
 * the typed name and writes the editor text as Name.java under the scripts directory, with every
 * whole-word use of the old class name replaced. It then reloads the editor's tree, selects the
 * new file and closes the dialog.
 */
package com.sysarex.plugin.Main.impl.Scripter.editor;

import com.sysarex.core.gui.windows.common.JCommonPanel;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Main.impl.Scripter.ScripterPanel;
import com.sysarex.plugin.Main.impl.Scripter.ScripterPlugin;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SaveScriptAsPanel extends JCommonPanel {
    
    public static final Logger Log = LoggerFactory.getLogger("SaveScriptAsPanel");
    
    
    private JTextField textFieldName;

    private ScripterPanel scriptEditorPanel;
    
    /**
     * Class name parsed from the editor text when the panel opens, or null if none was found; null
     * makes okPressed skip the renaming step.
     */
    private String oldClassName = null;

    public SaveScriptAsPanel(ScripterPanel _scriptEditorPanel) {
        
        scriptEditorPanel = _scriptEditorPanel;
        
        // Builds textFieldName, which the lines below fill.
        initComponents();
        
        oldClassName = ScriptFile.parseClassName(scriptEditorPanel.editorTextArea.textArea.getText());
        
        // When the text has no line with class followed by implements, a fixed placeholder name is
        // offered.
        if (oldClassName == null) {
            textFieldName.setText("ScriptNameNew");
        }
        else {
            textFieldName.setText(oldClassName);
        }
    }


    public void okPressed() {

        try {
        
            String fileName = textFieldName.getText().trim();
            // Capitalizing comes before validation, so myScript passes as MyScript, while 1abc
            // still fails because the pattern needs a capital letter first.
            fileName = SQUtils.changeFirstCharacterToUppercase(fileName);
            
            if (!isNameValid(fileName)) {
                JOptionPane.showMessageDialog(this, "File name cannot contain spaces or special characters.\nPlease choose a different name.", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            // Compared ignoring case, so Samplescript is refused as well.
            if (fileName.equalsIgnoreCase("SampleScript")) {
                JOptionPane.showMessageDialog(this, "Reserved script name.\nPlease choose another name.", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            // The chosen name becomes both the file name and, through the replacement below, the
            // class name, as in MyScript.java declaring class MyScript.
            ScriptFile scriptFile = new ScriptFile(ScripterPlugin.SCRIPTS_DIR_PATH + fileName + ".java", ScriptFile.TYPE_SCRIPT_FILE);
            
            String content = scriptEditorPanel.editorTextArea.textArea.getText();
            // Every whole word equal to the old class name is replaced, including uses outside the
            // declaration; quoting keeps both names literal.
            if (oldClassName != null) {
                content = content.replaceAll("\\b" + Pattern.quote(oldClassName) + "\\b", Matcher.quoteReplacement(fileName));
            }
            
            // The editor's own text stays unchanged; only the new file gets the renamed content.
            SQUtils.stringToFile(scriptFile, content);
            
            // Rebuilds the tree before selecting the new file, then closes the dialog.
            scriptEditorPanel.reloadNavigationTree();
            scriptEditorPanel.selectTreeFileWithPath(scriptFile.getAbsolutePath());
            
            getDialog().dispose();
            
        } catch (Exception exc) {
            
            // Any failure is logged and shown, and the dialog stays open.
            Log.error("Exc.", exc);
            JOptionPane.showMessageDialog(this, "An error has occurred while saving the Script file.\nPlease see the Log for more details.", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    
    // name must start with an upper case text, but can continue with lower case letters as well
    public static boolean isNameValid(String fileName) {
        
        // One uppercase letter followed by any letters or digits; matches() needs the whole string
        // to fit, so the empty string fails.
        Pattern pattern = Pattern.compile("[A-Z]{1}[a-zA-Z0-9]*");
        Matcher matcher = pattern.matcher(fileName);
        
        return matcher.matches();
    }
    
    
    private void initComponents() {
        
        JLabel label = new JLabel("Script name: ");
        
        textFieldName = new JTextField();
        textFieldName.setColumns(10);
        
        GroupLayout groupLayout = new GroupLayout(this);
        // Label and field sit side by side at fixed widths of 68 and 196, baseline-aligned and 28
        // from the top.
        groupLayout.setHorizontalGroup(
            groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(groupLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(label, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(textFieldName, GroupLayout.PREFERRED_SIZE, 196, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(172, Short.MAX_VALUE))
        );
        groupLayout.setVerticalGroup(
            groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(groupLayout.createSequentialGroup()
                    .addGap(28)
                    .addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(label)
                        .addComponent(textFieldName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(79, Short.MAX_VALUE))
        );
        this.setLayout(groupLayout);
    }
}
