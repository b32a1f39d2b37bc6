/*
 * A modal Swing dialog loads one or more backtest report files on a SwingWorker thread and adds
 * each result to a databank. The Importer worker runs one ReportLoader over the files in order,
 * updating the dialog's labels and progress bar. It collects failures into errorMessage and
 * remembers the last successful result. The loader is handed this dialog, whose public methods
 * swap an advanced panel and a symbols table into mainPanel, and the Continue and Cancel buttons
 * call pauseTask(false) on it. When the worker reaches DONE, propertyChange closes the dialog,
 * announces and highlights the last result, and shows the collected errors.
 */
package com.sysarex.plugin.Loader.core;

import com.sysarex.core.gui.windows.common.JTBorderFactory;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.databank.DatabanksRegistry;
import com.sysarex.lib.language.L;
import com.sysarex.lib.loader.LoaderProgress;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.lib.results.SQOrder;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Loader.EAALoaderAdvancedPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Iterator;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingWorker;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportLoaderDialog extends JDialog implements PropertyChangeListener  {

	/**
	 * The logger uses a fixed name rather than the class name; the worker logs each file path at
	 * debug level and each failure with its stack trace.
	 */
	public static final Logger Log = LoggerFactory.getLogger("StrategyReportsLoader");

	private JButton btnCancel;
	private JButton btnContinue;
	private JPanel mainPanel;
	private JLabel lblTaskInfo;
	private JLabel lblTaskDetails;
	private JProgressBar progressBarMain;

	/**
	 * Set by the worker through setLoader, so it stays null until the background task starts; the
	 * Cancel and Continue handlers check for null and do nothing before then.
	 */
	private ReportLoader reportLoader = null;

	private JDialog dlg = null;
	/**
	 * Gets one entry per failed file: the file name, a newline, the exception message and a
	 * newline. A non-empty value at DONE leads to a single error dialog that lists them all.
	 */
	private String errorMessage = "";
	private Importer task;
	/**
	 * Written on the worker thread and read by propertyChange after DONE. It holds the most recent
	 * successful load, so with several files only the last one is highlighted; null means nothing
	 * loaded.
	 */
	private SQResultsGroup lastLoadedResult = null;

	/**
	 * A secondary progress component passed to the loader; initComponents gives it the label
	 * lblTask.
	 */
	private LoaderProgress loaderProgressBar;
	/**
	 * Starts hidden, and this class never changes its visibility or reads its state.
	 */
	public JCheckBox chckbxUseSameSettings;
	
	/**
	 * The constructor makes the dialog modal but never calls setVisible. The worker starts at the
	 * end of construction, so loading begins at once.
	 */
	public ReportLoaderDialog(File[] files, boolean showAdvancedPanel) {
		initComponents();
		
		lblTaskInfo.setText(L.t("Loading EA backtest report file(s)"));
		
		setTitle(L.t("Loading report file"));
		
		// The same 710x533 size is used as both preferred and minimum, so the dialog cannot shrink
		// below its starting size.
		Dimension dim = new Dimension(710, 533);
        setPreferredSize(dim);
        setMinimumSize(dim);
		
        setLocationRelativeTo(MainApp.getFrame());

        setModal(true);
        
		// The dialog listens to the worker's property events and acts only on the "state" change
		// to DONE.
		task = new Importer(files, showAdvancedPanel);
        task.addPropertyChangeListener(this);
        task.execute();
	}

	/**
	 * Loads the given files one after another on a worker thread.
	 */
	private class Importer extends SwingWorker<Boolean,Void>
	{
		private File[] files = null;
		private boolean showAdvancedPanel;
		private ReportLoader loader;
		
	    public Importer(File[] files, boolean showAdvancedPanel)
	    {
	    	this.files = files;
	    	this.showAdvancedPanel = showAdvancedPanel;
	    	// One ReportLoader per Importer is reused for every file, so its cancel flag covers
	    	// the whole batch.
	    	loader = new ReportLoader();
	    }

	    @Override
	    protected Boolean doInBackground() throws Exception
	    {
	    	// Cleared before the loop so that DONE only highlights a result from this run.
	    	lastLoadedResult = null;

			resetErrorStats();
	    	// The maximum equals the file count, and increaseProgress runs once as each file
	    	// starts. With 3 files, for example, the bar reads 1, 2 and 3 as each load begins.
	    	setProgressBarMax(files.length);
	    	
	    	// Registering the loader is what lets the Cancel and Continue buttons reach it.
	    	setLoader(loader);
	    	
	    	// Before the loop the loader is prepared: its cancel flag is cleared, and it gets the
	    	// advanced-panel choice, this dialog and the secondary progress bar.
	    	loader.setTaskCancelled(false);
	    	loader.setShowAdvancedPanel(showAdvancedPanel);
	    	loader.setLoadDialog(ReportLoaderDialog.this);
	    	loader.setProgressBar(loaderProgressBar);
	    	
	    	for(int i = 0; i < files.length; i++) {

	    		// Checked before each file, for either a cancelled SwingWorker or the loader flag
	    		// set by Cancel. The remaining files are skipped, but results already added stay
	    		// in their databanks.
	    		if(isCancelled() || loader.isTaskCanceled()) {
					break;
	    		}
	    		
	    		File file = files[i];
	    		
	    		Log.debug("Loading file: " + file.getAbsolutePath());
	    		
	    		SQResultsGroup result = null;
	    		
    			try {
    				
    				// Shows the position, e.g. "2/5 report.htm" for the second of five files.
    				setDetail((i+1) + "/" + files.length + " " + file.getName());
    				increaseProgress();
    				
					// Clears any advanced panel or symbols table that the previous file left in
					// the center and south of mainPanel.
					resetAdvancedPanel();
					
					result = loader.loadFile(file.getAbsolutePath());	// blocking call until task finishes
					
					// A null result means either a cancel, which stops the batch, or an
					// unrecognized file. The exception thrown for the second case is caught below,
					// so it becomes an errorMessage entry and the loop moves on.
					if(result == null) {
						if(loader.isTaskCanceled()) {
							break;
						}
						throw new Exception("Failed to load file " + file.getName() + " - Incorrect file type or file unrecognized by all loaders.");
					}
					
					lastLoadedResult = result;

					checkOrders(result);	// set strategy name on orders
					
					// A group with more than one result goes to "Portfolios" and a single result
					// to "SimpleStrategies"; propertyChange uses the same rule to choose the
					// databank to select.
					String databankName = (result.getResultsCount() > 1 ? "Portfolios" : "SimpleStrategies");

	    			DatabanksRegistry.get(databankName).add(result);
	    			
    			} catch(Exception e) {
	    			// An exception for one file is recorded and logged without stopping the batch.
	    			errorMessage += file.getName() + "\n" + e.getMessage() + "\n";
	    			Log.error("Failed to load report " + file.getAbsolutePath(), e);
    			}
				
	    		// Requests a garbage collection after every file, whether it loaded or not.
	    		System.gc();
	    	}
	    	
	    	// Progress changes from 0 to 1 only here. That fires a "progress" event; propertyChange
	    	// waits for the "state" event that reports DONE.
	    	setProgress(1);
	        
	        // propertyChange does not read this return value.
	        return false;
	    }

		/**
		 * Copies the group's "StrategyName" string (null when absent) onto every order stored
		 * under the "Portfolio" result key.
		 */
		private void checkOrders(SQResultsGroup result) {

			String defaultStrategyName = result.getString("StrategyName", null);

			// set strategy name on all portfolio orders
			Iterator it = result.getOrdersForResultKey("Portfolio").iterator();
			while(it.hasNext()) {
				((SQOrder)it.next()).StrategyName = defaultStrategyName;
			}
		}
	}
	
	/**
	 * SwingWorker delivers these events on the event dispatch thread. On DONE the dialog is
	 * disposed first. If any file loaded, the method fires "LoadFinished", switches to the
	 * "AnalyzeEAA" tab, and selects and highlights the result in the databank chosen by the
	 * worker's count rule. Any exception here is logged, not rethrown.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		
		try {
	        if ("state".equals(evt.getPropertyName()) && evt.getNewValue() == SwingWorker.StateValue.DONE)
	        {
	            dispose();
	            
	    		if(dlg != null) {
	    			dlg.dispose();
	    		}
	    		
	    		if(lastLoadedResult != null) {
	    			SQGlobalEvents.getInstance().callChangeEvent("LoadFinished", lastLoadedResult);
	        		MainApp.getTaskFrame().selectTaskTab("AnalyzeEAA");
	        		if(lastLoadedResult.getResultsCount() > 1) {
		    			SQGlobalEvents.getInstance().callChangeEvent("SelectDatabank", "Portfolios");
		    			DatabanksRegistry.get("Portfolios").highlightStrategy(lastLoadedResult);
	        		} else {
		    			SQGlobalEvents.getInstance().callChangeEvent("SelectDatabank", "SimpleStrategies");
		    			DatabanksRegistry.get("SimpleStrategies").highlightStrategy(lastLoadedResult);
	        		}
	    		}
		        
				// Errors are shown after the highlighting, so a batch that partly failed still
				// displays its last good file.
				if(errorMessage.length() != 0) {
					SQUtils.showExceptionDialog(errorMessage, "Error importing backtest file(s)");
				} 
	        }
		} catch(Exception exc) {
			Log.error("Exc.", exc);
		}
    }

	private void resetErrorStats() {
		errorMessage = "";
	}

	public void setDetail(String str) {
		lblTaskDetails.setText(str);
    }
	
	/**
	 * Unlike displayAdvancedPanel, this adds to CENTER without removing the current component and
	 * without revalidating.
	 */
	public void showAdvancedPanel(EAALoaderAdvancedPanel panel) {
		mainPanel.add(panel, BorderLayout.CENTER);
	}
	
	/**
	 * The value is reset to 0 together with the new maximum, so each run starts the bar from
	 * empty.
	 */
	public void setProgressBarMax(int count) {
		progressBarMain.setMinimum(0);
		progressBarMain.setValue(0);
		progressBarMain.setMaximum(count);
    }
	
	public void increaseProgress() {
		progressBarMain.setValue(progressBarMain.getValue() + 1);
	}
	
	/**
	 * Empties the center and south slots that displayAdvancedPanel and displaySymbolsTable fill;
	 * it does not revalidate.
	 */
	public void resetAdvancedPanel() {

		// remove panel in the center
		Component content = ((BorderLayout)mainPanel.getLayout()).getLayoutComponent(BorderLayout.CENTER);
		if(content != null) {
			mainPanel.remove(content);
		}
		
		content = ((BorderLayout)mainPanel.getLayout()).getLayoutComponent(BorderLayout.SOUTH);
		if(content != null) {
			mainPanel.remove(content);
		}
	}

	/**
	 * Replaces the center component with the given panel, or leaves the center empty when the
	 * panel is null, and always shows Continue. The invalidate/revalidate pair makes Swing lay out
	 * the panel again after the swap.
	 */
	public void displayAdvancedPanel(EAALoaderAdvancedPanel panel) {
		mainPanel.invalidate();
		Component content = ((BorderLayout)mainPanel.getLayout()).getLayoutComponent(BorderLayout.CENTER);
		if(content != null) {
			mainPanel.remove(content);
		}
		if(panel != null) {
			mainPanel.add(panel, BorderLayout.CENTER);
		}
		displayContinueButton(true);
		mainPanel.revalidate();
	}

	/**
	 * Wraps the table in a titled scroll pane 150 px high. It goes into the south slot when a
	 * panel occupies the center, and otherwise into the empty center so it fills the area. Passing
	 * null only removes the old table.
	 */
	public void displaySymbolsTable(EditableSymbolsTable symbolsTable) {
		mainPanel.invalidate();
		Component content = ((BorderLayout)mainPanel.getLayout()).getLayoutComponent(BorderLayout.SOUTH);
		if(content != null) {
			mainPanel.remove(content);
		}
		if(symbolsTable != null) {
			JScrollPane symbolsScrollPane = new JScrollPane();
			symbolsScrollPane.setBorder(new CompoundBorder(new EmptyBorder(8, 8, 8, 8), JTBorderFactory.createTitleBorder(L.t("Symbols table"))));
			symbolsScrollPane.setViewportView(symbolsTable);
			symbolsScrollPane.setPreferredSize(new Dimension(10, 150));
			Component centerPanel = ((BorderLayout)mainPanel.getLayout()).getLayoutComponent(BorderLayout.CENTER);
			if(centerPanel == null) {
				mainPanel.add(symbolsScrollPane, BorderLayout.CENTER);
			} else {
				mainPanel.add(symbolsScrollPane, BorderLayout.SOUTH);
			}
		}
		mainPanel.revalidate();
	}

	public void setLoader(ReportLoader loader) {
		this.reportLoader = loader;
	}

	/**
	 * Clears the pause and then sets the cancel flag, which the worker checks before each file and
	 * after a null result.
	 */
	private void btnCancelAction() {

		if(reportLoader != null) {
			reportLoader.pauseTask(false);
			reportLoader.setTaskCancelled(true);
		}
	}

	/**
	 * Only clears the pause; this class never reads the choices made in the shown panels.
	 */
	private void btnContinueAction() {

		if(reportLoader != null) {
			reportLoader.pauseTask(false);
		}
	}
	
	/**
	 * Stacks two panels: buttonPanel on top, fixed at 120 px, holding the task labels and both
	 * progress bars, and mainPanel below, which grows with the dialog. The checkbox, Continue and
	 * Cancel sit in a row at the bottom.
	 */
	private void initComponents() {
		getContentPane().setBackground(Color.WHITE);

		mainPanel = new JPanel();
		mainPanel.setBorder(new LineBorder(Color.GRAY));
		
		btnCancel = new JButton(L.t("Cancel"));
		btnCancel.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		btnCancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				btnCancelAction();
			}
		});
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(new LineBorder(Color.GRAY));
		
		btnContinue = new JButton(L.t("Continue"));
		btnContinue.setVisible(false);
		btnContinue.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		btnContinue.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				btnContinueAction();
			}
		});
		
		chckbxUseSameSettings = new JCheckBox(L.t("Use the same settings for all loaded strategies"));
		chckbxUseSameSettings.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		chckbxUseSameSettings.setVisible(false);
		
		GroupLayout groupLayout = new GroupLayout(getContentPane());
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(groupLayout.createParallelGroup(Alignment.TRAILING)
						.addComponent(buttonPanel, GroupLayout.DEFAULT_SIZE, 772, Short.MAX_VALUE)
						.addGroup(groupLayout.createSequentialGroup()
							.addComponent(chckbxUseSameSettings)
							.addPreferredGap(ComponentPlacement.RELATED, 528, Short.MAX_VALUE)
							.addComponent(btnContinue)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(btnCancel)
							.addGap(1))
						.addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, 772, Short.MAX_VALUE))
					.addContainerGap())
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(buttonPanel, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, 308, Short.MAX_VALUE)
					.addGap(16)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(btnCancel)
						.addComponent(btnContinue)
						.addComponent(chckbxUseSameSettings))
					.addContainerGap())
		);
		// mainPanel must keep a BorderLayout, because resetAdvancedPanel and the display methods
		// cast its layout to BorderLayout.
		mainPanel.setLayout(new BorderLayout(0, 0));
		
		lblTaskInfo = new JLabel(L.t("Task"));
		lblTaskInfo.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));
		
		lblTaskDetails = new JLabel(L.t("File"));
		lblTaskDetails.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		
		progressBarMain = new JProgressBar();
		
		loaderProgressBar = new LoaderProgress();
		
		JLabel lblTask = new JLabel(L.t("Task"));
		lblTask.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		
		// Gives LoaderProgress a reference to the label placed above it in the layout.
		loaderProgressBar.lblTask = lblTask;
		
		GroupLayout gl_buttonPanel = new GroupLayout(buttonPanel);
		gl_buttonPanel.setHorizontalGroup(
			gl_buttonPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_buttonPanel.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_buttonPanel.createParallelGroup(Alignment.TRAILING)
						.addGroup(gl_buttonPanel.createSequentialGroup()
							.addGroup(gl_buttonPanel.createParallelGroup(Alignment.TRAILING)
								.addComponent(lblTaskDetails, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 652, Short.MAX_VALUE)
								.addComponent(lblTaskInfo, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 652, Short.MAX_VALUE))
							.addContainerGap())
						.addGroup(gl_buttonPanel.createSequentialGroup()
							.addComponent(progressBarMain, GroupLayout.DEFAULT_SIZE, 653, Short.MAX_VALUE)
							.addGap(9))
						.addGroup(gl_buttonPanel.createSequentialGroup()
							.addGroup(gl_buttonPanel.createParallelGroup(Alignment.TRAILING)
								.addComponent(lblTask, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 652, Short.MAX_VALUE)
								.addComponent(loaderProgressBar, GroupLayout.DEFAULT_SIZE, 652, Short.MAX_VALUE))
							.addContainerGap())))
		);
		gl_buttonPanel.setVerticalGroup(
			gl_buttonPanel.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_buttonPanel.createSequentialGroup()
					.addGap(6)
					.addComponent(lblTaskInfo)
					.addGap(4)
					.addComponent(lblTaskDetails)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(progressBarMain, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
					.addGap(8)
					.addComponent(lblTask)
					.addGap(2)
					.addComponent(loaderProgressBar, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(18, Short.MAX_VALUE))
		);
		buttonPanel.setLayout(gl_buttonPanel);
		getContentPane().setLayout(groupLayout);
	}
	
	/**
	 * Continue starts hidden. This class only ever calls this method with true, from
	 * displayAdvancedPanel, so once shown the button stays visible.
	 */
	public void displayContinueButton(boolean state) {
		btnContinue.setVisible(state);
	}
}
