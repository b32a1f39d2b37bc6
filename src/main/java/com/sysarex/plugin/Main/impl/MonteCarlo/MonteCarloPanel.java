/*
 * Swing task panel that configures and launches a Monte Carlo simulation and shows the outcome in
 * tabs supplied by plugins. The top area holds a simulation-count spinner and a multiselect table
 * of method instances taken from the registry. Run collects their values into an SQPluginSettings
 * and hands them to a MonteCarloTask, which calls printResults back with the results. Each
 * MonteCarloTabPlugin found during construction gets a tab and is reloaded with the current
 * strategy result and simulation results whenever results are printed or reset. Settings persist
 * to an ini file: loadSettings writes the current UI state, and applySettings reads it back.
 */
package com.sysarex.plugin.Main.impl.MonteCarlo;

import com.sysarex.core.gui.components.multiselectPropertyTable.MultiselectPropertyTable;
import com.sysarex.core.gui.panels.TaskPanelEAA;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.lib.plugin.SQPluginManager;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.lib.plugins.SQPluginSettings;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloMethod;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloSimulationResults;
import com.sysarex.lib.snippets.MonteCarloSim.MonteCarloValues;
import com.sysarex.lib.utils.FlexibleSettings;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.MonteCarlo.MonteCarloTabPlugin;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MonteCarloPanel extends TaskPanelEAA {

	/**
	 * Created in initComponents, so it stays null until the constructor has run.
	 */
	private MultiselectPropertyTable<MonteCarloMethod> mcMethodsPanel = null;
	
	private JSpinner numberOfSimulationsSpinner;
	/**
	 * Latest simulation output passed to the tabs; null after reset.
	 */
	private MonteCarloSimulationResults mcSimulationResults = null;

	private JTabbedPane tabbedPane;
	
    /**
     * Replaced by the plugin manager's list in initComponents; the empty list only exists before
     * that.
     */
    private ArrayList<MonteCarloTabPlugin> monteCarloTabs = new ArrayList<MonteCarloTabPlugin>();

	/**
	 * The method table is built over this list, and reloadCustomClasses refills it in place and
	 * then refreshes the table.
	 */
	private ArrayList<MonteCarloMethod> mcMethods = new ArrayList<MonteCarloMethod>();
	
	public MonteCarloPanel(String taskName) {
		super(taskName);
		// Must be filled before initComponents, because the table is built over this list there.
		mcMethods.addAll(MonteCarloMethods.getInstance().cloneAvailableClasses());
		initComponents();
	}


	/**
	 * strategyResult comes from the TaskPanelEAA superclass. With no strategy the tabs are reset;
	 * otherwise stored results are restored and shown.
	 */
	public void load() {
		if(strategyResult==null){
			reset();
		} else{
			printResults();
		}
	}
	
	
	/**
	 * Lets each tab prepare for a newly chosen strategy result; mcSimulationResults is left
	 * unchanged.
	 */
	public void initForNewResult() {
        for(MonteCarloTabPlugin tab : monteCarloTabs){
            tab.initForNewResult(strategyResult);
        }	
	}
	
	
	public void reloadCustomClasses() {
		
		try {
			// load current settings to file, before we reload classes (otherwise current settings are lost)
			loadSettings();
			
			// Both the method and the value registries are reloaded. The list is then refilled
			// from the registry, and applySettings restores the options that were just saved to
			// the file.
			MonteCarloMethods.getInstance().loadAvailableClasses();
			MonteCarloValues.getInstance().loadAvailableClasses();
			
			mcMethods.clear();
			mcMethods.addAll(MonteCarloMethods.getInstance().cloneAvailableClasses());
			
			applySettings();
			mcMethodsPanel.refresh();
			
		} catch (Exception e) {
			Log.error("Exc.", e);
		}
	}

	
	private void printResults() {
		
		// The key matches the one MonteCarloTask uses to store results. The settings embedded in
		// those results restore the spinner and each method's options, so the UI matches the run
		// that produced them.
		mcSimulationResults = (MonteCarloSimulationResults)strategyResult.get("MonteCarloSimulationResults");

		if(mcSimulationResults!=null && mcSimulationResults.settings != null)
		{
			FlexibleSettings settings = mcSimulationResults.settings;

			numberOfSimulationsSpinner.setValue(settings.getInt("NumberOfSimulations"));
			
			for(MonteCarloMethod mcm : mcMethodsPanel.getItems())
			{
				mcm.applySettings(settings);
			}
			mcMethodsPanel.refresh();

			printTabs();
		}
		else
		{
			// Results that carry no settings are treated the same as having no results.
			reset();
		}
	}

	
	/**
	 * Tabs are reloaded with null simulation results but still with the current strategy result.
	 */
	public void reset() {
		mcSimulationResults = null;
		printTabs();
	}

	private void printTabs() {
        for(MonteCarloTabPlugin tab : monteCarloTabs){
            tab.reload(strategyResult, mcSimulationResults);
        }	
	}
	

	//---------- RUN -------------------------------------------------
	
	private void btnRunAction() {
		
		// Each failed check shows a modal error and returns before any settings are collected or
		// any task is created.
		if(strategyResult==null){
			JOptionPane.showMessageDialog(MainApp.getFrame(), L.t("No Strategy selected!"), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		} 

		if(mcMethodsPanel.getSeletectedItems().isEmpty()) {
			JOptionPane.showMessageDialog(MainApp.getFrame(), L.t("No Simulation method selected!"), "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		SQPluginSettings settings = getSettings();
		
		// A fresh task is created for each run; it works in the background and calls printResults
		// on this panel when it finishes.
		MonteCarloTask mcsTask = new MonteCarloTask(this);
		mcsTask.compute(strategyResult, settings);
	}

	/**
	 * Every table item writes its own keys into a fresh map, whether it is selected or not. The
	 * same map is used both for running and for saving to the file.
	 */
	private SQPluginSettings getSettings() {

		SQPluginSettings settings = new SQPluginSettings();

		// The spinner model was built with int arguments, so its value is an Integer and the cast
		// holds.
		settings.set("NumberOfSimulations", (Integer) numberOfSimulationsSpinner.getValue());
		
		for(MonteCarloMethod mcMethod : mcMethodsPanel.getItems())
		{
			mcMethod.loadSettings(settings);
		}

		return settings;
	}
	

	//----------------------------------------------
	
	private void initComponents() {

		//construct preComponents
		JPanel panel = new JPanel();
		panel.setBackground(new Color(255, 255, 255));
		
		JPanel panelParameters = new JPanel();
		panelParameters.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));
		panelParameters.setBackground(new Color(240, 240, 240));
		panelParameters.setPreferredSize(new Dimension(10, 120));
		panelParameters.setMinimumSize(new Dimension(10, 150));
				    
		JButton btnRun = new JButton(L.t("Run"));
		btnRun.setBounds(10, 57, 132, 29);
		btnRun.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));
		btnRun.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnRunAction();
			}
		});
		
		JLabel sectionTitle = new JLabel(L.t("Monte Carlo simulation"));
		sectionTitle.setBounds(10, 10, 172, 15);
		sectionTitle.setFont(new Font("Arial Unicode MS", Font.BOLD, 12));

		mcMethodsPanel = new MultiselectPropertyTable<MonteCarloMethod>(mcMethods, false);
		mcMethodsPanel.setBounds(303, 0, 690, 119);

		numberOfSimulationsSpinner = new JSpinner();
		numberOfSimulationsSpinner.setBounds(186, 27, 64, 22);
		// Starts at 10 with a range of 10 to 10000 in steps of 10; the start value matches the
		// engine's default count.
		numberOfSimulationsSpinner.setModel(new SpinnerNumberModel(10, 10, 10000, 10));
		numberOfSimulationsSpinner.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        
		JLabel lblNumberOfSimulations = new JLabel(L.t("Number for simulations"));
		lblNumberOfSimulations.setBounds(10, 30, 117, 15);
		lblNumberOfSimulations.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));

		JLabel lblMCSim = new JLabel(L.t("What is Monte Carlo simulation and why is it important?"));
		lblMCSim.setBounds(10, 97, 347, 14);
		lblMCSim.setHorizontalAlignment(SwingConstants.LEFT);
		lblMCSim.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		lblMCSim.addMouseListener(new MouseAdapter(){
		        @Override
		        public void mouseClicked(MouseEvent e){
		        	SQUtils.openUrlInDefaultWebBrowser("www.vendor.example/doc/article/what-is-monte-carlo-analysis-and-why-you-should-use-it.html", MainApp.getFrame());
		        }
		    });
		lblMCSim.setForeground(Color.BLUE);
		lblMCSim.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));

		// With a null layout, the setBounds calls above place every child, so moving a component
		// means editing its bounds.
		panelParameters.setLayout(null);
		panelParameters.add(sectionTitle);
		panelParameters.add(lblNumberOfSimulations);
		panelParameters.add(numberOfSimulationsSpinner);
		panelParameters.add(lblMCSim);
		panelParameters.add(btnRun);
		panelParameters.add(mcMethodsPanel);
	
		this.add(panel, BorderLayout.CENTER);

		//construct components for tabs
		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		tabbedPane.setBackground(Color.WHITE);
		tabbedPane.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
		
	    //adjust size and set layout
	    GroupLayout panelLayout = new GroupLayout(panel);
	    panel.setLayout(panelLayout);
	    // The tab pane and the parameter panel share the full width and stretch with it.
	    panelLayout.setHorizontalGroup(
	    	panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	            .addGroup(panelLayout.createSequentialGroup()
	                .addGap(10)
	                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	                		.addComponent(tabbedPane, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 1162, Short.MAX_VALUE)
	                        .addComponent(panelParameters, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 1162, Short.MAX_VALUE))
	                .addContainerGap())
	    );
	    // The parameter panel is fixed at its preferred height, and the tab pane takes the
	    // remaining height, preferring 480.
	    panelLayout.setVerticalGroup(
	    	panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
	            .addGroup(panelLayout.createSequentialGroup()
	                .addGap(10)
	                .addComponent(panelParameters, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
	                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
	                .addComponent(tabbedPane, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
	                .addContainerGap())
	    );
		//----------------	

		monteCarloTabs = SQPluginManager.getPlugins(MonteCarloTabPlugin.class);
		
		// A tab whose init or panel creation throws is logged and skipped for display, but it
		// stays in monteCarloTabs, so printTabs and initForNewResult still call it.
		for(MonteCarloTabPlugin tab : monteCarloTabs){
            try{
                tab.init();
                tabbedPane.addTab(tab.getTabName(), tab.getPanel(taskName));
        		// Each tab is also registered as a global change listener.
        		SQGlobalEvents.getInstance().addChangeListener(tab);
				Log.debug("Found plugin '"+SQPluginManager.getPluginName(tab)+"'");
            }catch(Error e){
               Log.error( "Error occurred while initializing plugin '"+ tab.getTabName()+"'. Exc. " , e);
			}catch(Exception e){
			   Log.error( "Error occurred while initializing plugin '"+ tab.getTabName()+"'. Exc. " , e);
			}
        }
		
		// Whenever the selected tab changes, its title is broadcast globally as an MCTabChanged
		// event.
		tabbedPane.addChangeListener(new ChangeListener() {
		      public void stateChanged(ChangeEvent e) {
		          String activeTabName = tabbedPane.getTitleAt(tabbedPane.getSelectedIndex());

		      	  SQGlobalEvents.getInstance().callChangeEvent("MCTabChanged", activeTabName);
		      }
		});
	}

	public void refresh() {
		mcMethodsPanel.refresh();
	}

	/**
	 * Callback used by MonteCarloTask after a successful run. Unlike the private overload, it does
	 * not touch the spinner or the method options.
	 */
	public void printResults(MonteCarloSimulationResults mcResults) {

		mcSimulationResults = mcResults;
		
		printTabs();
	}
	
	//------------------
	
	private static final String SETTINGS_FILE_PATH = MainApp.getDataPath() + "/settings/plugins/MainMonteCarlo/monteCarlo.ini"; 
	
	/**
	 * Reads the ini file into the spinner and every method, with a default count of 10. The value
	 * goes through toString, so it works whether it is stored as a number or as text. Failures are
	 * only logged.
	 */
	public void applySettings() {

		try {
			SQPluginSettings settings = new SQPluginSettings(new File(SETTINGS_FILE_PATH));
			
			numberOfSimulationsSpinner.setValue(Integer.valueOf(settings.get("NumberOfSimulations", Integer.valueOf(10)).toString()));
			
			for(MonteCarloMethod mcMethod : mcMethods)
			{
				mcMethod.applySettings(settings);
			}
		} catch (Exception e) {
			Log.error("Exc.", e);
		}
	}
	
	/**
	 * Writes the map built by getSettings to the ini file that applySettings reads;
	 * reloadCustomClasses calls this before reloading so current options survive.
	 */
	public void loadSettings() {
		try {
			SQPluginSettings settings = getSettings();
			settings.saveToFile(new File(SETTINGS_FILE_PATH));
		} catch (Exception e) {
			Log.error("Exc.", e);
		}
	}
}
