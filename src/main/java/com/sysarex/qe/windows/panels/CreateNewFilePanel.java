/*
 * Dialog panel that creates a new source file from one of the templates loaded by Templates. The
 * constructor derives a template from the file or directory selected in the navigator and fills
 * the combo box, and choosing an entry shows its description through actionPerformed. okPressed
 * resolves the target directory and extension, validates the class name and creates the file. It
 * fills the file from the template text with the class name substituted and the header removed,
 * then reloads the navigator and selects the file in it.
 */
package com.sysarex.qe.windows.panels;

import com.jidesoft.combobox.ListExComboBox;
import com.sysarex.core.compilation.SQStructure;
import com.sysarex.core.gui.windows.common.JCommonPanel;
import com.sysarex.lib.language.L;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.qe.templates.EmptyTemplate;
import com.sysarex.qe.templates.Template;
import com.sysarex.qe.templates.Templates;
import com.sysarex.qe.windows.panels.realNav.QEFile;
import com.sysarex.qe.windows.panels.realNav.RealNavigatorPanel;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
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

public class CreateNewFilePanel extends JCommonPanel implements ActionListener {

	public static final Logger Log = LoggerFactory.getLogger( "CreateNewCodePanel" );

	private JTextField textFieldName;
	private ListExComboBox cmbxTemplates;
	private JLabel lblDescription;

	private RealNavigatorPanel navigatorReal = null; // navigation panel of
														// real code
	private QEFile fileSelected = null; // selected file in nav tree

	/**
	 * Create the panel.
	 */
	public CreateNewFilePanel( RealNavigatorPanel navigatorReal, QEFile fileSelected ) {

		this.navigatorReal = navigatorReal;
		this.fileSelected = fileSelected;

		// initComponents creates cmbxTemplates, so it must run before templates are loaded into
		// it.
		initComponents();

		// A null fileSelected yields no predefined template, which makes the combo box list every
		// available template.
		Template template = findTemplateByFile( fileSelected );
		loadAvailableTemplates( template );
	}

	/**
	 * try to determine if there's template provided by selected target file
	 */
	private Template findTemplateByFile( File f ) {

		if ( f == null ) {
			return null;
		}

		String dirName;

		// A directory uses its own path, a file its parent's; either is trimmed against the code
		// directory path before lookup.
		if ( f.isDirectory() ) {
			dirName = SQUtils.trimFilePath( f.getAbsolutePath(), SQStructure.CODE_DIR_PATH );
		} else {
			dirName = SQUtils.trimFilePath( f.getParentFile().getAbsolutePath(), SQStructure.CODE_DIR_PATH );
		}

		// if it's a subdir, get only the top-level dir (trim from the first separator)
		int index = dirName.indexOf( File.separator );
		if ( index != -1 ) {
			dirName = dirName.substring( 0, index );
		}

		return Templates.getInstance().findTemplateByDirName( dirName );
	}

	/**
	 * load templates into combobox
	 */
	private void loadAvailableTemplates( Template predefinedTemplate ) {

		// Three cases: with no selection every template is listed; with a selection but no
		// matching template only the empty template is offered; with a match the empty template
		// plus every template sharing its dirName is listed and the match is preselected.
		if ( fileSelected != null ) {
			cmbxTemplates.addItem( new EmptyTemplate() );

			if ( predefinedTemplate == null ) {
				return;
			}
		}

		for ( Template template : Templates.getInstance().getAvailableTypes() ) {

			// if there is some predefined template (eg. from selected file), load only such predefined
			if (predefinedTemplate != null && !predefinedTemplate.dirName.equals( template.dirName ) ) {
				continue;
			}

			cmbxTemplates.addItem( template );
		}

		// if there is some predefined template, set it as selected item
		if ( predefinedTemplate != null ) {
			cmbxTemplates.setSelectedItem( predefinedTemplate );
		}
	}

	/**
	 * create new file
	 */
	public void okPressed() {

		try {
			// Nothing happens while the combo box has no selection.
			Template template = (Template) cmbxTemplates.getSelectedItem();

			if ( template == null ) {
				return;
			}

			// if target file is selected via "New - New file" menuitem in file tree
			if ( fileSelected != null ) {
				// The fresh Template carries over only the source file; name and description stay
				// null, and dirName and extension are recomputed from the selection.
				Template templateNew = new Template();
				// take the same template, but change target DIR
				templateNew.file = template.file;

				if ( fileSelected.isDirectory() ) {
					String dirName = SQUtils.trimFilePath( fileSelected.getAbsolutePath(), SQStructure.CODE_DIR_PATH );
					// The full trimmed path is kept, not just its top-level folder, so the new
					// file lands inside the selected directory itself.
					templateNew.dirName = dirName;
					// Choosing the empty template in a directory gives a .txt file; other
					// templates keep their own extension.
					templateNew.extension = ( template instanceof EmptyTemplate ? "txt" : template.extension );
				} else {
					String dirName = SQUtils.trimFilePath( fileSelected.getParentFile().getAbsolutePath(), SQStructure.CODE_DIR_PATH );
					templateNew.dirName = dirName;
					// With a file selected, the new file goes beside it and takes its extension
					// whichever template was chosen.
					templateNew.extension = SQUtils.getExtension( fileSelected.getAbsolutePath() );
				}

				template = templateNew;
			}

			String className = textFieldName.getText().trim();

			if ( className.equals( "" ) ) {
				JOptionPane.showMessageDialog( this, L.t( "Class name cannot be blank." ), L.t( "Error" ), JOptionPane.ERROR_MESSAGE );
				return;
			}

			// change the first character to UPPERCASE
			className = SQUtils.changeFirstCharacterToUppercase( className );

			if ( !isNameValid( className ) ) {
				JOptionPane.showMessageDialog( this, L.t( "File name cannot contain spaces or special characters." ) + "\n" + L.t( "Please choose a different name." ), L.t( "Error" ), JOptionPane.ERROR_MESSAGE );
				return;
			}

			// The path is the code directory path, dirName, a slash, className, a dot and the
			// extension: dirName Data, class Report and extension java give Data/Report.java under
			// the code directory.
			String sourceCodePath = template.generateCodeFilePath( className );
			int type = QEFile.getFileType( sourceCodePath );

			QEFile f = new QEFile( sourceCodePath, type );

			if ( type == 1 ) {
				f.status = 0;
			}

			// Creates missing folders so createNewFile below has an existing parent.
			if ( !f.getParentFile().exists() ) {
				f.getParentFile().mkdirs();
			}

			// A false result means the path already exists; that file is left untouched.
			if ( f.createNewFile() == false ) {
				JOptionPane.showMessageDialog( this, L.t( "A file with this name already exists." ) + "\n" + L.t( "Please choose a different name." ), L.t( "Error" ), JOptionPane.ERROR_MESSAGE );
				return;
			}

			// The empty template has no file, so the new file stays empty.
			if ( template.file != null ) {
				// copy content to another file
				String templateContent = SQUtils.fileToString( template.file );
				// Every [class_name] placeholder becomes the entered name; the header up to the
				// closing definition tag is then dropped and the rest trimmed.
				templateContent = templateContent.replaceAll( "\\[class_name\\]", className );
				templateContent = Templates.removeTemplateHeader( templateContent );
				SQUtils.stringToFile( f, templateContent );
			}

			navigatorReal.reloadTree();
			navigatorReal.selectFile( f );

			getDialog().dispose();

		} catch ( Exception e ) {
			Log.error( "Exc.", e );
			JOptionPane.showMessageDialog( this, L.t( "An error has occurred while creating the new file." ) + "\n" + L.t( "Please see the Log for more details." ), L.t( "Error" ), JOptionPane.ERROR_MESSAGE );
		}

	}

	/**
	 * Exactly one leading uppercase letter followed only by letters or digits: Report2 passes,
	 * My_report and an empty string fail. Also used by CloneClassPanel.
	 */
	public static boolean isNameValid( String name ) {
		Pattern p = Pattern.compile( "[A-Z]{1}[a-zA-Z0-9]*" );
		Matcher m = p.matcher( name );
		return m.matches();
	}

	@Override
	public void actionPerformed( ActionEvent e ) {

		if ( e.getActionCommand().equals( "cmbxTemplates" ) ) {

			Template template = (Template) cmbxTemplates.getSelectedItem();

			if ( template == null ) {
				return;
			}

			// Templates without a description, such as the empty template, leave the previously
			// shown text in place.
			if ( template.description == null ) {
				return;
			}

			lblDescription.setText( template.description );
		}

	}

	private void initComponents() {

		JLabel lblFileName = new JLabel( L.t( "Name your file" ) + ":" );

		textFieldName = new JTextField();
		textFieldName.setColumns( 10 );
		// Enter in the name field runs okPressed directly.
		textFieldName.addKeyListener( new KeyListener() {

			public void keyTyped( KeyEvent e ) {
			}

			public void keyReleased( KeyEvent e ) {
			}

			public void keyPressed( KeyEvent e ) {

				if ( e.getKeyCode() == KeyEvent.VK_ENTER ) {
					okPressed();
				}
			}
		} );

		JLabel lblNameHint = new JLabel( L.t( "(Special characters or spaces are not allowed)" ) );
		lblNameHint.setForeground( Color.GRAY );

		JLabel lblChooseTemplate = new JLabel( L.t( "Choose template" ) + ":" );

		cmbxTemplates = new ListExComboBox();
		// The action command routes combo box selection changes to actionPerformed, which filters
		// on this string.
		cmbxTemplates.setActionCommand( "cmbxTemplates" );
		cmbxTemplates.addActionListener( this );

		// A single space rather than empty text keeps the label one line high before any
		// description is shown.
		lblDescription = new JLabel( " " );

		GroupLayout groupLayout = new GroupLayout( this );
		groupLayout.setHorizontalGroup( groupLayout.createParallelGroup( GroupLayout.Alignment.LEADING ).addGroup( groupLayout.createSequentialGroup().addContainerGap().addGroup( groupLayout.createParallelGroup( GroupLayout.Alignment.LEADING ).addGroup( groupLayout.createSequentialGroup().addComponent( lblFileName, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE ).addGap( 18 ).addGroup( groupLayout.createParallelGroup( GroupLayout.Alignment.LEADING ).addComponent( lblNameHint ).addComponent( textFieldName, GroupLayout.DEFAULT_SIZE, 292, Short.MAX_VALUE ) ) ).addGroup( groupLayout.createSequentialGroup().addComponent( lblChooseTemplate, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE ).addGap( 2 ).addGroup( groupLayout.createParallelGroup( GroupLayout.Alignment.LEADING ).addComponent( lblDescription, GroupLayout.PREFERRED_SIZE, 286, GroupLayout.PREFERRED_SIZE ).addComponent( cmbxTemplates, 0, 286, Short.MAX_VALUE ) ) ) ).addContainerGap() ) );
		groupLayout.setVerticalGroup( groupLayout.createParallelGroup( GroupLayout.Alignment.LEADING ).addGroup( groupLayout.createSequentialGroup().addGap( 19 ).addGroup( groupLayout.createParallelGroup( GroupLayout.Alignment.BASELINE ).addComponent( lblFileName ).addComponent( textFieldName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE ) ).addPreferredGap( LayoutStyle.ComponentPlacement.RELATED ).addComponent( lblNameHint ).addGap( 18 ).addGroup( groupLayout.createParallelGroup( GroupLayout.Alignment.BASELINE ).addComponent( lblChooseTemplate ).addComponent( cmbxTemplates, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE ) ).addPreferredGap( LayoutStyle.ComponentPlacement.RELATED ).addComponent( lblDescription, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE ).addGap( 70 ) ) );
		setLayout( groupLayout );
	}

}
