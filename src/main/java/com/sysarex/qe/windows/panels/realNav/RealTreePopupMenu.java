/*
 * Context menu for the navigation tree that rebuilds its items each time it is about to appear,
 * choosing them by the type code of the selected tree node. reinit reads the tree's selection
 * path, stores the selected QEFile in qeFile, and loads one of four item sets; every action
 * handler then works on that shared qeFile. Destructive actions ask for confirmation first, then
 * change files on disk, refresh or close matching editor tabs through the panel's tabbed pane, and
 * ask the panel to reload the tree. A "Revert to original" item appears only when the
 * original-extensions zip holds an entry for the selected file.
 */
package com.sysarex.qe.windows.panels.realNav;

import com.sysarex.core.compilation.SQStructure;
import com.sysarex.core.compilation.SourceFile;
import com.sysarex.core.gui.windows.common.JCommonDialog;
import com.sysarex.lib.language.L;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.qe.QuantEditorMainApp;
import com.sysarex.qe.windows.panels.CloneClassPanel;
import com.sysarex.qe.windows.panels.CreateNewDirPanel;
import com.sysarex.qe.windows.panels.RenameFilePanel;
import com.sysarex.qe.windows.panels.SourceCodeEditor;
import com.sysarex.qe.windows.panels.originalNav.ZipNode;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Popup menu for {@link RealNavigationTreePanel}.
 */
public class RealTreePopupMenu extends JPopupMenu implements PopupMenuListener {
  
  public static final Logger Log = LoggerFactory.getLogger("NavigatorTreePopupMenu");

  //linked components
  public RealNavigationTreePanel navigationTreePanel;

  /**
   * Node the current item set was built for; set by every reinit and null when the tree has no
   * selection, in which case only the root actions are offered.
   */
  public QEFile qeFile = null;

  public RealTreePopupMenu(RealNavigationTreePanel navigationTreePanel) {
    this.navigationTreePanel = navigationTreePanel;
    // Registering itself as listener makes popupMenuWillBecomeVisible call reinit on every show,
    // so the items follow the current selection; the reinit here only fills the menu for its first
    // display.
    addPopupMenuListener(this);
    reinit();
  }

  
  //Reinitializes the menu items. It is called by #popupMenuWillBecomeVisible() so the items match the selected node.
  public void reinit(){
    //clear menu
    this.removeAll();
    
    // Defaults to the root code 2, so with nothing selected the root actions are shown; a selected
    // node whose type is not 2, 0, 10, 15 or 1 leaves the menu empty because removeAll has already
    // run.
    int type = 2;
    TreePath treePath = navigationTreePanel.getNavigationTree().getSelectionPath();
    
    if (treePath != null) {
      // Assumes every node the tree hands out is a QEFile; any other node type would fail this
      // cast.
      qeFile = (QEFile)treePath.getLastPathComponent();
      type = qeFile.type;
    }else {
      // nothing selected, show root directory actions
      qeFile = null;
    }
    if (type == 2) { 
      loadActionsROOT_DIR();
    }
    else if (type == 0) {
      loadActionsSUB_DIR();
    }
    else if( type == 10) {
      loadActionsFILE();
    }
    else if( type == 15) {
      loadActionsFILE();
    }
    else if( type == 1) {
      loadActionsJAVA_FILE();
    }
  }

  /**
   * Actions offered for the root or for no selection; Refresh is added above New Directory
   * although it is created second.
   */
  private void loadActionsROOT_DIR(){
    
    JMenuItem menuItemNewDir = new JMenuItem(L.t("New Directory"));
    menuItemNewDir.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        newDirAction();
      }
    });

    JMenuItem menuItemRefresh = new JMenuItem(L.t("Refresh"));
    menuItemRefresh.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        rootdir_refreshAction();
      }
    });
    add(menuItemRefresh);
    add(menuItemNewDir);
  }
  
  private void loadActionsFILE(){
    JMenuItem menuItemOpen = new JMenuItem(L.t("Open"));
    menuItemOpen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
      	classfile_openAction();
      }
    });
    
    JMenuItem menuItemDelete = new JMenuItem(L.t("Delete"));
    menuItemDelete.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
    	  classfile_deleteAction();
      }
    });

    JMenuItem menuItemRename = new JMenuItem(L.t("Rename"));
    menuItemRename.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        renameAction();
      }
    });

    JMenuItem menuItemRefresh = new JMenuItem(L.t("Reload from Disk"));
    menuItemRefresh.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        classfile_reloadFromDiskAction();
      }
    });
    
    add(menuItemOpen);
    add(menuItemDelete);
    add(menuItemRename);
    add(menuItemRefresh);
    
    // The zip is opened and searched every time the menu is built, so the item reflects whether an
    // original exists right now.
    if( originalZipEntryExists() ) {
      JMenuItem menuItemReverToOriginal = new JMenuItem(L.t("Revert to original"));
      menuItemReverToOriginal.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          revertToOriginal();
        }
      });
      add(menuItemReverToOriginal);
    }

  }

  /**
   * Java files (type 1) get the plain-file items plus New File and Clone, in a different order.
   */
  private void loadActionsJAVA_FILE(){

      JMenuItem menuItemNewFile = new JMenuItem(L.t("New File"));
      menuItemNewFile.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              classfile_newFileAction();
          }
      });

      JMenuItem menuItemOpen = new JMenuItem(L.t("Open"));
      menuItemOpen.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              classfile_openAction();
          }
      });

      JMenuItem menuItemClone = new JMenuItem(L.t("Clone"));
      menuItemClone.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              classfile_cloneAction();
          }
      });

      JMenuItem menuItemRename = new JMenuItem(L.t("Rename"));
      menuItemRename.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              renameAction();
          }
      });

      JMenuItem menuItemDelete = new JMenuItem(L.t("Delete"));
      menuItemDelete.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              classfile_deleteAction();
          }
      });

      JMenuItem menuItemRefresh = new JMenuItem(L.t("Reload from Disk"));
      menuItemRefresh.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              classfile_reloadFromDiskAction();
          }
      });

      add(menuItemNewFile);
      add(menuItemOpen);
      add(menuItemClone);
      add(menuItemRename);
      add(menuItemDelete);
      add(menuItemRefresh);


      if( originalZipEntryExists() ) {
          JMenuItem menuItemReverToOriginal = new JMenuItem(L.t("Revert to original"));
          menuItemReverToOriginal.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                  revertToOriginal();
              }
          });
          add(menuItemReverToOriginal);
      }
  }
  
  /**
   * Directory actions; Delete here removes the whole directory through deleteDirAction rather than
   * the single-file delete.
   */
  private void loadActionsSUB_DIR(){

      JMenuItem menuItemNewFile = new JMenuItem(L.t("New File"));
      menuItemNewFile.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              classdir_newFileAction();
          }
      });

      JMenuItem menuItemNewDir = new JMenuItem(L.t("New Directory"));
      menuItemNewDir.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              newDirAction();
          }
      });

      JMenuItem menuItemDelete = new JMenuItem(L.t("Delete"));
      menuItemDelete.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              deleteDirAction();
          }
      });

      JMenuItem menuItemRename = new JMenuItem(L.t("Rename"));
      menuItemRename.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              renameAction();
          }
      });

      JMenuItem menuItemRefresh = new JMenuItem(L.t("Refresh"));
      menuItemRefresh.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
              classdir_refreshAction();
          }
      });

      add(menuItemNewFile);
      add(menuItemNewDir);
      add(menuItemRename);
      add(menuItemDelete);
      add(menuItemRefresh);
  }
  
  /**
   * Reverts a file to its original state, which is extracted from ZipFile.
   */
  private void revertToOriginal() {
    int confirmed = JOptionPane.showConfirmDialog(QuantEditorMainApp.getFrame(), L.t("Do you really want to replace the file with original version?"), L.t("Warning"), JOptionPane.YES_NO_OPTION);
    // if not YES return immediately
    if( confirmed != JOptionPane.YES_OPTION)
      return;
    // Declared outside the try so the finally block can close the archive even if reading the
    // entry or writing the file throws.
    ZipFile zipFile = null;
    try {
      String fPathReal = qeFile.getAbsolutePath();
      // The entry name comes from the file itself here, while originalZipEntryExists builds its
      // own name from the file's path.
      String fPathOrig = qeFile.getZipEntryPath();
      
      Log.debug("Zip entry: " + fPathOrig);
      
      // Any I/O failure from here on, including a missing archive, lands in the catch and shows
      // the error dialog.
      zipFile = new ZipFile(SQStructure.ORIGINAL_EXTENDS_ZIP);
  
      // get zip entry with original file
      ZipEntry zipEntry = zipFile.getEntry(fPathOrig);
  
      // get content
      ZipNode zipNode = new ZipNode(zipFile, zipEntry);
      String content = zipNode.entryToString();
  
      // replace in local file
      SQUtils.stringToFile(new File(fPathReal), content);
  
      // refresh source file if it is open in tab
      Component component = navigationTreePanel.tabbedPane.findTabComponent(fPathReal);
      // Only an open SourceCodeEditor tab is updated; when the file is not open, the disk write
      // alone is the result.
      if( component != null && component instanceof SourceCodeEditor ) {
        SourceCodeEditor sourceCodeEditor = (SourceCodeEditor)component;    
        sourceCodeEditor.updateText(content, true);
        // Selecting the tab brings the freshly replaced text to the front.
        navigationTreePanel.tabbedPane.selectTab(fPathReal); // call select on shown (refreshed) file
      }

    }catch(Exception e) {
      Log.error("Exc.", e);
      JOptionPane.showMessageDialog(QuantEditorMainApp.getFrame(), "Unable to revert file '" + qeFile.getName() + "'.", "Error", JOptionPane.ERROR_MESSAGE);
    }finally {
      try {
        if( zipFile != null )
          zipFile.close();
      }catch(Exception e) {
        Log.error("Exc.", e);
      }
    }
  }

  private boolean originalZipEntryExists() {
    try {
        String fPathReal = qeFile.getAbsolutePath();
        // Entry name is "extend/" followed by what SQUtils.trimFilePath returns for the file's
        // path and the extend directory path.
        String fPathOrig = "extend/" + SQUtils.trimFilePath(fPathReal, SQStructure.EXTEND_DIR_PATH);
        
        // zip file does not exist, return false, next steps not needed
        File f = new File(SQStructure.ORIGINAL_EXTENDS_ZIP);
        // Without the archive there is nothing to revert to, so the zip is not opened at all.
        if( !f.exists() )
          return false;
        
        ZipFile zipFile = new ZipFile(f);
        
        // get zip entry with original file
        ZipEntry zipEntry = zipFile.getEntry(fPathOrig);
        // The archive is closed before the result is checked because only the presence of the
        // entry matters.
        zipFile.close();
        
        // if entry exists, return true
        if( zipEntry != null )
          return true;
        else
          return false;
    }catch(Exception e) {
      Log.error("Exc.", e);
      // Any failure counts as "no original", which keeps the Revert item out of the menu.
      return false;
    }
  }
    
  private void classfile_newFileAction() {
    // Passes the selected Java file as the context for the new file; the directory variant below
    // passes the selected directory instead.
    QuantEditorMainApp.getFrame().mainPanel.newAction(qeFile);
  }

 
  private void classfile_openAction() {
  	navigationTreePanel.selected(qeFile);
  }

  private void classfile_cloneAction() {

      // qeFile is null only when nothing is selected, where this item is never shown; the guard
      // still stops a null dereference.
      if(qeFile == null)
          return;
      // Cloning is offered only for Java source files, matching the type 1 check in reinit.
      if (this.qeFile.type == 1) {
          CloneClassPanel p = new CloneClassPanel (navigationTreePanel, qeFile);
          JCommonDialog dlg = new JCommonDialog (p, QuantEditorMainApp.getFrame(), true, "Clone", 300,145, false);
          dlg.setLocationRelativeTo(QuantEditorMainApp.getFrame());
  		  dlg.setMinimumSize(new Dimension(300, 145));
  		  dlg.setVisible (true);
      }
  }

  private void classfile_deleteAction() {

  	// if qeFile is null do nothing
  	if( qeFile == null )
  		return;

  	// ask for confirmation
      int confirmed = JOptionPane.showConfirmDialog(QuantEditorMainApp.getFrame(),
        String.format(L.t("Are you sure you want to remove '%s'"),qeFile.getName()),
        L.t("User Confirmation"), JOptionPane.YES_NO_OPTION);

      // if not YES return immediately
      if( confirmed != JOptionPane.YES_OPTION)
        return;

      // remember filePath before delete and delete file page
      String filePath = qeFile.getAbsolutePath();
      // Class-file cleanup, tab closing and tree reload run only when the delete succeeds; a
      // failed delete leaves everything as it was without a message.
      boolean fileDeleted = qeFile.delete();
      if( fileDeleted ) {

          // A SourceFile built from the deleted source gives the path of its compiled class, which
          // is removed as well so no compiled output is left for a missing source.
          SourceFile sourceFile = new SourceFile (qeFile);
          File f = new File(sourceFile.compiledClassFilePath);
          if( f.exists()) {
              f.delete();
          }

      	// close tab
          navigationTreePanel.tabbedPane.removeTab(filePath);

      	// reload tree
      	navigationTreePanel.reloadTree();
      }
  }

  private void renameAction() {
    // No null check is needed in practice: Rename appears only in the file, Java-file and
    // directory menus, all of which require a selected node.
    RenameFilePanel p = new RenameFilePanel(qeFile, navigationTreePanel);
    JCommonDialog dlg = new JCommonDialog(p, QuantEditorMainApp.getFrame(), true, "Rename File", 300,145, false);
    dlg.setLocationRelativeTo(QuantEditorMainApp.getFrame());
    dlg.setMinimumSize(new Dimension(300, 145));
    dlg.setVisible(true);
  }

  private void classfile_reloadFromDiskAction() {

  	if( qeFile == null)
  		return;

  	try {
	  	// refresh source file if it is open in tab
	  	Component component = navigationTreePanel.tabbedPane.findTabComponent(qeFile.getAbsolutePath());
	  	// Only an open editor is reloaded; for a file that is not open in a tab this action does
	  	// nothing.
	  	if( component != null && component instanceof SourceCodeEditor ) {
	      SourceCodeEditor sourceCodeEditor = (SourceCodeEditor)component;
	
	      // Saved editors are reloaded without asking; the confirmation is needed only when
	      // unsaved edits would be overwritten.
	      boolean refresh = true;
	      // if it's not saved, display warning
	      if( !sourceCodeEditor.isSaved() ) {
	        int confirmed = JOptionPane.showConfirmDialog(QuantEditorMainApp.getFrame(), String.format(L.t("Do you really want to refresh '%s' from disc? Unsaved changes will be lost."), qeFile.getName()), L.t("User Confirmation"), JOptionPane.YES_NO_OPTION);
	        // if not YES, don't refresh
	        if( confirmed != JOptionPane.YES_OPTION)
	          refresh = false;
	      }
	
	      if( refresh ) {
	        // The whole file is read again and replaces the editor text; the second argument
	        // matches the one revertToOriginal uses.
	        String content = SQUtils.fileToString(qeFile);
	        sourceCodeEditor.updateText(content, true);
	      }
	  	}
	  	
  	}catch(Exception e) {
  		// Read failures are only logged, so the editor keeps its previous text and the user gets
  		// no dialog.
  		Log.error("Reload from Disk failed.", e);
  	}
  	
  }
  
  /**
   * Refresh folder (just reload tree)
   */
  private void classdir_refreshAction() {
    // Reloads the entire tree, not just the selected folder.
    navigationTreePanel.reloadTree();
  }
  
  private void classdir_newFileAction() {
    QuantEditorMainApp.getFrame().mainPanel.newAction(qeFile);
  }

  /**
   * Refresh ROOT folder (just reload tree)
   */
  private void rootdir_refreshAction() {
    navigationTreePanel.reloadTree();
  }
  
  private void newDirAction() {
    // From the root menu with nothing selected, the folder goes into the tree's root.
    QEFile dir = (qeFile != null) ? qeFile : (QEFile) navigationTreePanel.getNavigationTree().getModel().getRoot();
    // The dialog receives the target directory and the panel, which it can use to update the tree
    // after creating the folder.
    CreateNewDirPanel newPanel = new CreateNewDirPanel(dir, navigationTreePanel);
    JCommonDialog dlg= new JCommonDialog(newPanel, QuantEditorMainApp.getFrame(), true, "Create New Directory", 310, 130, false);
    dlg.setResizable(false);
    dlg.setVisible(true);
  }

  
  private void deleteDirAction() {

  	// if qeFile is null do nothing
  	if( qeFile == null )
  		return;

  	// ask for confirmation
      int confirmed = JOptionPane.showConfirmDialog(QuantEditorMainApp.getFrame(), String.format(L.t("Are you sure you want to remove '%s'"),qeFile.getName()), L.t("User Confirmation"), JOptionPane.YES_NO_OPTION);
      // if not YES return immediately
      if( confirmed != JOptionPane.YES_OPTION)
        return;

      try {
		  // The tree is reloaded only if the directory delete completes without throwing; a
		  // failure is logged and the tree stays as it was.
		  SQUtils.deleteDirectory(qeFile.getAbsolutePath());
		  
		  // reload tree
		  navigationTreePanel.reloadTree();
	  }catch(Exception e) {
		  Log.error("Exc.", e);
	  }

  }

  //----PopupMenuListener implementation----------------------
  /**
   * Reinitialize the menu items before popup is visible.
   */
  public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    // Rebuilding here keeps the items in step with the selection, which may have changed since the
    // menu was last shown.
    reinit();
  }
  
  /**
   * Nothing to undo when the menu hides or is cancelled, since the next show rebuilds it anyway.
   */
  public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
  }

  public void popupMenuCanceled(PopupMenuEvent e) {
  }
  
}
