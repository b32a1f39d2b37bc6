/*
 * Dialog panel that copies one source file to a sibling file under a new class name. The
 * constructor prefills the name field, and okPressed runs on Enter in the field or on a direct
 * call. It validates the name, creates the new file beside the original with the same extension
 * and writes the original text with the old base name swapped as a whole identifier. It then
 * reloads the navigation tree, selects the copy and closes the hosting dialog. Any exception is
 * logged and shown as a generic error message.
 */
package com.sysarex.qe.windows.panels;

import com.sysarex.core.gui.windows.common.JCommonPanel;
import com.sysarex.lib.language.L;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.qe.windows.panels.realNav.QEFile;
import com.sysarex.qe.windows.panels.realNav.RealNavigationTreePanel;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.regex.Pattern;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CloneClassPanel extends JCommonPanel {

	public static final Logger Log = LoggerFactory.getLogger( "CloneClassPanel" );

	private JTextField txtfieldName;

	/**
	 * The file being cloned: its name gives the default new name and the identifier to replace,
	 * and its parent directory receives the copy.
	 */
	private QEFile myFile;
	private RealNavigationTreePanel navigationTreePanel = null;

	/**
	 * Create the panel.
	 */
	public CloneClassPanel( RealNavigationTreePanel navigationTreePanel, QEFile file ) {

		this.navigationTreePanel = navigationTreePanel;
		this.myFile = file;

		// Must run before the setText below, because initComponents is what creates txtfieldName.
		initComponents();

		// For a file named Order.java this prefill reads OrderClone, which already satisfies the
		// name rule checked in okPressed.
		txtfieldName.setText( SQUtils.stripExtension( file.getName() ) + "Clone" );
	}

	private void initComponents() {

		JLabel lblClonedFileName = new JLabel( L.t( "Enter name of cloned file" ) );

		txtfieldName = new JTextField();
		txtfieldName.setColumns( 10 );
		txtfieldName.addKeyListener( new KeyListener() {

			public void keyTyped( KeyEvent e ) {
			}

			public void keyReleased( KeyEvent e ) {
			}

			// Enter submits directly, so the dialog can be confirmed without leaving the field.
			public void keyPressed( KeyEvent e ) {

				if ( e.getKeyCode() == KeyEvent.VK_ENTER ) {
					okPressed();
				}
			}
		} );

		
		GroupLayout groupLayout = new GroupLayout( this );
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup( GroupLayout.Alignment.LEADING )
				.addGroup( groupLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup( groupLayout.createParallelGroup( GroupLayout.Alignment.LEADING )
						.addComponent( txtfieldName, GroupLayout.PREFERRED_SIZE, 248, GroupLayout.PREFERRED_SIZE )
						.addComponent( lblClonedFileName, GroupLayout.PREFERRED_SIZE, 274, GroupLayout.PREFERRED_SIZE ) )
					.addContainerGap( 18, Short.MAX_VALUE ) )
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup( GroupLayout.Alignment.LEADING )
				.addGroup( groupLayout.createSequentialGroup()
					.addGap( 18 )
					.addComponent( lblClonedFileName )
					.addPreferredGap( LayoutStyle.ComponentPlacement.UNRELATED )
					.addComponent( txtfieldName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE )
					.addContainerGap( 68, Short.MAX_VALUE ) )
		);
		setLayout( groupLayout );

	}

	public void okPressed() {
		try {

			String newClassName = txtfieldName.getText().trim();

			// Checked after trimming, so a field holding only spaces is rejected here.
			if ( newClassName.equals( "" ) ) {
				JOptionPane.showMessageDialog( this, L.t( "Class name cannot be blank." ), L.t( "Error" ), JOptionPane.ERROR_MESSAGE );
				return;
			}

			// change the first character to UPPERCASE
			newClassName = SQUtils.changeFirstCharacterToUppercase( newClassName );

			// Same rule as for new files: one uppercase letter, then only letters and digits.
			// After the uppercase step, order2 becomes Order2 and passes, while my order still
			// fails on the space.
			if ( !CreateNewFilePanel.isNameValid( newClassName ) ) {
				JOptionPane.showMessageDialog( this, L.t("File name cannot contain spaces or special characters.") + "\n" + L.t("Please choose a different name."), L.t( "Error" ), JOptionPane.ERROR_MESSAGE );
				return;
			}

			String originalClassName = SQUtils.stripExtension( myFile.getName() );
			// Taken from the original path so the clone keeps the same extension.
			String extension = SQUtils.getExtension( myFile.getAbsolutePath() );
			String newSourceCodeFilePath = myFile.getParentFile().getAbsolutePath() + File.separator + newClassName + "." + extension;

			File f = new File( newSourceCodeFilePath );
			// createNewFile returns false when the path already exists, so this both detects a
			// name clash and reserves the new file before any content is written.
			if ( f.createNewFile() == false ) {
				JOptionPane.showMessageDialog( this, L.t("A file with this name already exists.") + "\n" + L.t("Please choose a different name."), L.t( "Error" ), JOptionPane.ERROR_MESSAGE );
				return;
			}

			// copy content to another file
			String content = SQUtils.fileToString( myFile );
			// The old name is replaced only where it stands as a whole identifier. Cloning "Foo"
			// leaves "FooBar" alone. The new name has only
			// letters and digits, so it is safe as a replacement string.
			content = content.replaceAll( "(?<![\\w$])" + Pattern.quote( originalClassName ) + "(?![\\w$])", newClassName );
			SQUtils.stringToFile( f, content );

			// The copy's QEFile is built from its path and type so the navigation tree can select
			// it once reloaded.
			QEFile qeFile = new QEFile( f.getAbsolutePath(), QEFile.getFileType( f.getAbsolutePath() ) );
			navigationTreePanel.reloadTree();
			navigationTreePanel.selected( qeFile );
			getDialog().dispose();

		} catch ( Exception e ) {
			Log.error( "Exc.", e );
			JOptionPane.showMessageDialog( this, L.t("An error has occurred while cloning the file.") + "\n" + L.t("Please see the Log for more details."), L.t( "Error" ), JOptionPane.ERROR_MESSAGE );
		}
	}

}
