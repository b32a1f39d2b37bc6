/*
 * Dialog panel that creates one subdirectory inside the directory held by qeFile. okPressed trims
 * the entered name, checks it against an uppercase-first alphanumeric rule and refuses a path that
 * already exists. It then creates the directory and reloads the navigation tree before closing the
 * dialog.
 */
package com.sysarex.qe.windows.panels;

import com.sysarex.core.gui.windows.common.JCommonPanel;
import com.sysarex.qe.windows.panels.realNav.QEFile;
import com.sysarex.qe.windows.panels.realNav.RealNavigationTreePanel;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateNewDirPanel extends JCommonPanel {

	public static final Logger Log = LoggerFactory.getLogger( "CreateNewDirPanel" );

	private JTextField textFieldName;

	private QEFile qeFile;
	private RealNavigationTreePanel navigationTreePanel;

	public CreateNewDirPanel( QEFile qeFile, RealNavigationTreePanel navigationTreePanel ) {

		this.qeFile = qeFile;
		this.navigationTreePanel = navigationTreePanel;

		initComponents();
	}

	private void initComponents() {
		// Null layout: every component is placed by the absolute bounds set below.
		setLayout( null );

		JLabel lblDirectoryName = new JLabel( "Directory Name: " );
		lblDirectoryName.setBounds( 10, 25, 86, 14 );
		add( lblDirectoryName );

		textFieldName = new JTextField();
		textFieldName.setBounds( 106, 22, 187, 20 );
		add( textFieldName );
		textFieldName.setColumns( 10 );
	}

	public void okPressed() {
		String dirName = textFieldName.getText().trim();

		try {
			if ( isNameValid( dirName ) == false ) {
				JOptionPane.showMessageDialog( this, "Directory name cannot contain spaces or special characters.\nPlease choose a different name.", "Error", JOptionPane.ERROR_MESSAGE );
				return;
			}

			// qeFile is used as the parent, so it is expected to point at a directory.
			File f = new File( qeFile.getAbsolutePath() + "/" + dirName );

			if ( f.exists() == true ) {
				JOptionPane.showMessageDialog( this, "A directory with this name already exists.\nPlease choose a different name.", "Error", JOptionPane.ERROR_MESSAGE );
				return;
			}

			// mkdir creates only the last level and returns false on failure; turning that into an
			// exception sends it through the logging and error dialog in the catch.
			if ( !f.mkdir() ) {
				throw new Exception( "Cannot create directory " + f.getAbsolutePath() );
			}

			navigationTreePanel.reloadTree();
			getDialog().dispose();

		} catch ( Exception e ) {
			Log.error( "Exc.", e );
			JOptionPane.showMessageDialog( this, "An error has occurred while creating the new Directory.\nPlease see the Log for more details.", "Error", JOptionPane.ERROR_MESSAGE );
		}
	}

	/**
	 * Unlike the file panels, this one does not capitalize input first, so dir is rejected while
	 * Dir and Data2 pass; an empty name also fails.
	 */
	public static boolean isNameValid( String name ) {
		Pattern p = Pattern.compile( "[A-Z]{1}[a-zA-Z0-9]*" );
		Matcher m = p.matcher( name );
		return m.matches();
	}
}
