/*
 * A Swing panel for building a "what if" variant of a selected result: the user ticks weekdays,
 * hours and months and picks rules in a property table. The constructor copies the available rule
 * instances, builds the layout and then fills the day, hour and month grids with checkboxes, all
 * selected. Pressing the apply button validates the choices, flattens them into an
 * SQPluginSettings via getSettings and hands them to a WhatIfTask together with the result taken
 * from the owning WhatIfPanel. The same settings keys are written to and read back from an ini
 * file under the application data path, so the panel's state survives reloads of the rule list.
 */
package com.sysarex.plugin.Main.impl.WhatIf;

import com.sysarex.core.gui.components.multiselectPropertyTable.MultiselectPropertyTable;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.lib.plugins.SQPluginSettings;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.snippets.WhatIf;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.Main.impl.WhatIf.computer.WhatIfTask;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Owns three parallel checkbox lists whose index order (Monday first, hour 0 first, January first)
 * is the contract used by getSettings and applySettings to build and read the "TradeOnly.*" keys.
 */
public class WhatIfRulesPanel extends JPanel {
	
	/**
	 * Shared class-level logger; every failure caught in this panel (apply, reload, reading or
	 * writing the ini file) is only logged here, with no dialog shown.
	 */
	public static final Logger Log = LoggerFactory.getLogger("WhatIfRulesPanel");
	
    private JPanel daysPanel;
    private JPanel hoursPanel;
    private JPanel monthsPanel;
    
    /**
     * Index 0 is Monday and index 6 is Sunday; getSettings and applySettings address these entries
     * by fixed position.
     */
    ArrayList<JCheckBox> dayChbxList = new ArrayList<JCheckBox>();
    /**
     * Holds 24 boxes, where index i is hour i and writes the key "TradeOnly.Hour.i".
     */
    ArrayList<JCheckBox> hourChbxList = new ArrayList<JCheckBox>();
    /**
     * Holds 12 boxes, where index 0 is January and writes "TradeOnly.Month.0".
     */
    ArrayList<JCheckBox> monthChbxList = new ArrayList<JCheckBox>();
    
    /**
     * Table built over the rules list; its item list feeds getSettings, and its selection counts
     * toward checkSettings.
     */
    private MultiselectPropertyTable<WhatIf> rulesPanel;
        
    private WhatIfPanel whatIfPanel;
    
    /**
     * Rule objects shown in the table; reloadCustomRules clears and refills this same list object
     * rather than assigning a new one.
     */
    private ArrayList<com.sysarex.lib.snippets.WhatIf> rules = new ArrayList<com.sysarex.lib.snippets.WhatIf>();

    public WhatIfRulesPanel(WhatIfPanel whatIfPanel) {
    	
    	this.whatIfPanel = whatIfPanel;
    	    
    	// Works on cloned instances, so settings applied to these rules stay with this panel's
    	// copies.
    	rules.addAll( WhatIfTypes.getInstance().cloneAvailableClasses() );
        
        // Must run before loadAvailablePeriods, because that method adds checkboxes to daysPanel,
        // hoursPanel and monthsPanel, which initComponents creates.
        initComponents();
        
        loadAvailablePeriods();
                
        // The initial state is everything selected, so an untouched panel lets all days, hours and
        // months through.
        selectAllDays(true);
        selectAllHours(true);
        selectAllMonths(true);
        
    }
    
    /**
     * Creates the checkboxes with translated labels and places each into its grid panel; the add
     * order fixes the index meaning of each list.
     */
    private void loadAvailablePeriods() {
    	dayChbxList.add( new JCheckBox( L.t("Monday") ) );
		dayChbxList.add( new JCheckBox( L.t("Tuesday") ) );
		dayChbxList.add( new JCheckBox( L.t("Wednesday") ) );
		dayChbxList.add( new JCheckBox( L.t("Thursday") ) );
		dayChbxList.add( new JCheckBox( L.t("Friday") ) );
		dayChbxList.add( new JCheckBox( L.t("Saturday") ) );
		dayChbxList.add( new JCheckBox( L.t("Sunday") ) );
		for (int i=0; i<dayChbxList.size(); i++) {
			JCheckBox checkbox = dayChbxList.get(i);
			// Font style 0 is Font.PLAIN at size 11, the same as the other labels in the panel.
			checkbox.setFont( new java.awt.Font("Arial Unicode MS", 0, 11) );
			daysPanel.add(checkbox);
		}
		
		// Labels are the plain numbers 0 to 23 and are not translated; the loop produces exactly
		// 24 boxes, which matches the fixed bound of 24 in applySettings.
		Integer hour = 0;
		while (hour<24) {
			JCheckBox cb = new JCheckBox( hour.toString() );
			cb.setFont( new java.awt.Font("Arial Unicode MS", 0, 11) );
			hourChbxList.add(cb);
			hoursPanel.add(cb);
			hour++;
		}
		
		// Twelve translated names in calendar order, so a box's position in monthChbxList is its
		// month index, and applySettings loops up to 12.
		List<String> months = Arrays.asList(L.t("January"), L.t("February"), L.t("March"), L.t("April"), L.t("May"), L.t("June"), L.t("July"), L.t("August"), L.t("September"), L.t("October"), L.t("November"), L.t("December"));
		for (int i=0; i<months.size(); i++) {
			String month = months.get(i);
			JCheckBox cb = new JCheckBox(month);
			cb.setFont( new java.awt.Font("Arial Unicode MS", 0, 11) );
			monthChbxList.add(cb);
			monthsPanel.add(cb);
		}
    }
    

    
    
    
    /**
     * Handler for the apply button. It needs a result from the owning WhatIfPanel and at least one
     * passing check, then builds the settings and runs the computation on the calling thread. Any
     * exception from settings building or computing is logged and the user gets no message.
     */
    private void applyAction() {
		SQResultsGroup result = whatIfPanel.getResult();
		// With no result selected the user sees an error dialog and nothing is computed.
		if (result==null) {
			JOptionPane.showMessageDialog(MainApp.getFrame(), L.t("No Result selected!"), L.t("Error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		try {
			if (checkSettings()==false) {
				JOptionPane.showMessageDialog( MainApp.getFrame(), L.t("You need to specify at least one valid rule!"), L.t("What If configuration error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			SQPluginSettings options = getSettings();

			WhatIfTask task = new WhatIfTask();			
			task.compute( result, options );			
		} catch (Exception e) {
			Log.error("An error occured while computing What If scenario.\nExc. ", e);
		}
	}
    
    /**
     * Returns true as soon as it finds one selected day, one selected hour, or at least one
     * selected rule in the table; month boxes are not examined. For example, if every day and hour
     * is cleared but one rule is selected, it still returns true.
     */
    private boolean checkSettings() {
    	for (JCheckBox dayCheckbox : dayChbxList) {
			if (dayCheckbox.isSelected()) {
				return true;
			}
		}
    	for (JCheckBox hourCheckbox : hourChbxList) {
			if (hourCheckbox.isSelected()) {
				return true;
			}
		}
    	if (rulesPanel.getSeletectedItems().size()>0)
    		return true;
    	return false;
    }
    
    /**
     * Builds a fresh settings object. Each rule currently in the table, selected or not, writes
     * its own entries first; then every day, hour and month box adds a boolean key. For example, a
     * ticked box for hour 13 yields "TradeOnly.Hour.13" = true, and the box for March yields
     * "TradeOnly.Month.2".
     */
    public SQPluginSettings getSettings() {
    	SQPluginSettings settings = new SQPluginSettings();
    	
    	// add rules from rule panel
    	ArrayList<com.sysarex.lib.snippets.WhatIf> list = rulesPanel.getItems();
    	// Each rule in the table gets the same settings object, so a key written by one rule can
    	// be overwritten by a later rule or by the time keys below.
    	for (com.sysarex.lib.snippets.WhatIf wi : list) {        	
        	wi.loadSettings(settings);
        }
    	
    	// get info from time panel
    	settings.set("TradeOnly.Day.Monday", dayChbxList.get(0).isSelected() );
    	// Relies on the insertion order from loadAvailablePeriods: index 1 is Tuesday.
    	settings.set("TradeOnly.Day.Tuesday", dayChbxList.get(1).isSelected() );
    	settings.set("TradeOnly.Day.Wednesday", dayChbxList.get(2).isSelected() );
    	settings.set("TradeOnly.Day.Thursday", dayChbxList.get(3).isSelected() );
    	settings.set("TradeOnly.Day.Friday", dayChbxList.get(4).isSelected() );
    	settings.set("TradeOnly.Day.Saturday", dayChbxList.get(5).isSelected() );
    	settings.set("TradeOnly.Day.Sunday", dayChbxList.get(6).isSelected() );

    	// Iterates by list size, so it writes keys 0 to 23 once the grid has been filled.
    	for (int i=0; i<hourChbxList.size(); i++) {
    		settings.set("TradeOnly.Hour."+i, hourChbxList.get(i).isSelected() );
    	}

    	// Month keys are zero-based, from 0 for January to 11 for December.
    	for (int i=0; i<monthChbxList.size(); i++) {
    		settings.set("TradeOnly.Month."+i, monthChbxList.get(i).isSelected() );
    	}
    	   	
    	return settings;
    }
    
    
    /**
     * The parameter is the state to set: true ticks every day box and false clears them all. The
     * hour and month variants below follow the same rule.
     */
    private void selectAllDays(boolean empty) {
    	for (int i=0; i<dayChbxList.size(); i++) {
    		dayChbxList.get(i).setSelected(empty);
    	};
    }
    
    /**
     * Used by the constructor and by the "Select all" and "Unselect all" links beside the hours
     * grid.
     */
    private void selectAllHours(boolean empty) {
    	for (int i=0; i<hourChbxList.size(); i++) {
    		hourChbxList.get(i).setSelected(empty);
    	};
    }
    
    /**
     * Used by the constructor and by the month links; the state passed in is set on all 12 boxes.
     */
    private void selectAllMonths(boolean empty) {
    	for (int i=0; i<monthChbxList.size(); i++) {
    		monthChbxList.get(i).setSelected(empty);
    	};
    }

    /**
     * Reloads the rule types without losing user choices. First the current UI state is saved to
     * the ini file. Then the rule list is rebuilt from freshly loaded classes, and the saved state
     * is applied both to the checkboxes and to the new rule instances. Without the save step, the
     * new rules would pick up whatever was last on disk.
     */
    public void reloadCustomRules() {
		try {
			loadSettings();
			WhatIfTypes.getInstance().loadAvailableClasses();
			// Cleared and refilled in place, so the table, which was built over this list, is then
			// told to refresh.
			rules.clear();
			rules.addAll( WhatIfTypes.getInstance().cloneAvailableClasses() );
			applySettings();			
			rulesPanel.refresh();
			repaint();
		} catch(Exception e) {
			Log.error("Exc.", e);
		}
	}  
    
    /**
     * Built once when the class loads, from the data path MainApp reports at that moment.
     */
    private static final String SETTINGS_FILE_PATH = MainApp.getDataPath()+"/settings/plugins/MainWhatIf/whatIf.ini";
    
    /**
     * Reads the ini file back into the panel. Missing day keys default to "true", so those days
     * end up selected. A missing hour or month key is skipped, which leaves that box in its
     * current state. Boolean.valueOf gives true only for the text "true" in any letter case, so
     * any other stored text clears the box.
     */
    public void applySettings() {
		try {
			SQPluginSettings settings = new SQPluginSettings( new File(SETTINGS_FILE_PATH) );
			                        
            // settings for time
            dayChbxList.get(0).setSelected( Boolean.valueOf(settings.getString("TradeOnly.Day.Monday", "true")) );
            dayChbxList.get(1).setSelected( Boolean.valueOf(settings.getString("TradeOnly.Day.Tuesday", "true")) );
            dayChbxList.get(2).setSelected( Boolean.valueOf(settings.getString("TradeOnly.Day.Wednesday", "true")) );
            dayChbxList.get(3).setSelected( Boolean.valueOf(settings.getString("TradeOnly.Day.Thursday", "true")) );
            dayChbxList.get(4).setSelected( Boolean.valueOf(settings.getString("TradeOnly.Day.Friday", "true")) );
            dayChbxList.get(5).setSelected( Boolean.valueOf(settings.getString("TradeOnly.Day.Saturday", "true")) );
            dayChbxList.get(6).setSelected( Boolean.valueOf(settings.getString("TradeOnly.Day.Sunday", "true")) );
            
            // The bound of 24 matches the number of hour boxes; a larger bound would throw from
            // get and be caught by the handler below.
            for (int i=0;i<24;i++) {
            	if (!settings.contains("TradeOnly.Hour."+i))
            		continue;
            	hourChbxList.get(i).setSelected( Boolean.valueOf(settings.getString("TradeOnly.Hour."+i, "true")) );
            }
            
            for (int i=0;i<12;i++) {
            	if (!settings.contains("TradeOnly.Month."+i))
            		continue;
            	monthChbxList.get(i).setSelected( Boolean.valueOf(settings.getString("TradeOnly.Month."+i, "true")) );
            }
            
            // rules
            for (com.sysarex.lib.snippets.WhatIf wi : rules) {       		
        		wi.applySettings(settings);       		
        	}                                        
			
		} catch(Exception e) {
			Log.error("Exc.", e);
		}		
	}
	
	/**
	 * In spite of its name, this writes to disk: it takes the current panel state from getSettings
	 * and saves it to the ini file, overwriting the previous contents.
	 */
	public void loadSettings() {
		try {
			SQPluginSettings settings = getSettings();
			settings.saveToFile( new File(SETTINGS_FILE_PATH) );
			
		} catch(Exception e) {
			Log.error("Exc.", e);
		}		
	}

    /**
     * Builds every component and both GroupLayouts. The day, hour and month panels are created
     * empty here and filled later by loadAvailablePeriods.
     */
    private void initComponents() {
    	
        setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        setBackground(new java.awt.Color(255, 255, 255));

        JPanel panel2 = new JPanel();
        panel2.setBorder(new LineBorder(Color.LIGHT_GRAY));                

        // Filter on days and hours
        JLabel lbl1 = new JLabel( L.t("Trade only in days") +":" );
        lbl1.setFont( new java.awt.Font("Arial Unicode MS", 0, 11) );
        JLabel lbl2 = new JLabel( L.t("Trade only in hours") +":" );
        lbl2.setFont( new java.awt.Font("Arial Unicode MS", 0, 11) );

        daysPanel = new JPanel();
        daysPanel.setBackground(Color.WHITE);
        
        hoursPanel = new JPanel();
        hoursPanel.setBackground(Color.WHITE);
        
        JLabel jLabel5 = new JLabel( L.tHtml("<u>Select all<u>") );
        // Predefined cursor 12 is Cursor.HAND_CURSOR, which marks the underlined label as
        // clickable.
        jLabel5.setCursor(Cursor.getPredefinedCursor(12));
        jLabel5.setFont(new java.awt.Font("Arial Unicode MS", 0, 11));
        // These links drive selectAllDays, as do the two below for hours and months; they change
        // only the checkbox states and do not save anything.
        jLabel5.addMouseListener( new MouseAdapter() {
        	public void mouseClicked(MouseEvent evt) {
                selectAllDays(true);
            }
        });

        JLabel jLabel6 = new JLabel( L.tHtml("<u>Unselect all<u>") );
        jLabel6.setCursor(Cursor.getPredefinedCursor(12));
        jLabel6.setFont(new java.awt.Font("Arial Unicode MS", 0, 11));
        jLabel6.addMouseListener( new MouseAdapter() {
        	public void mouseClicked(MouseEvent evt) {
                selectAllDays(false);
            }
        });
        
        JLabel jLabel7 = new JLabel( L.tHtml("<u>Select all<u>") );
        jLabel7.setCursor(Cursor.getPredefinedCursor(12));
        jLabel7.setFont(new java.awt.Font("Arial Unicode MS", 0, 11));
        jLabel7.addMouseListener( new MouseAdapter() {
        	public void mouseClicked(MouseEvent evt) {
                selectAllHours(true);
            }
        });

        JLabel jLabel8 = new JLabel( L.tHtml("<u>Unselect all<u>") );
        jLabel8.setCursor(Cursor.getPredefinedCursor(12));
        jLabel8.setFont(new java.awt.Font("Arial Unicode MS", 0, 11));
        jLabel8.addMouseListener( new MouseAdapter() {
        	public void mouseClicked(MouseEvent evt) {
                selectAllHours(false);
            }
        });                
        
        // options
        rulesPanel = new MultiselectPropertyTable<com.sysarex.lib.snippets.WhatIf>( rules );
        rulesPanel.setBackground(new java.awt.Color(255, 255, 255));
        
        JLabel jLabel11 = new JLabel( L.t("Trade only in months") +":" );
        jLabel11.setFont(new java.awt.Font("Dialog", 0, 11));
        monthsPanel = new JPanel();
        monthsPanel.setBackground(Color.WHITE);  
        // Two rows of six cells hold the 12 months in calendar order, January to June on the first
        // row.
        monthsPanel.setLayout( new GridLayout(2, 6) );
                
        
        JLabel jLabel14 = new JLabel( L.tHtml("<u>Unselect all<u>") );
        jLabel14.setCursor(Cursor.getPredefinedCursor(12));
        jLabel14.setFont(new java.awt.Font("Arial Unicode MS", 0, 11));
        jLabel14.addMouseListener( new MouseAdapter() {
        	public void mouseClicked(MouseEvent evt) {
                selectAllMonths(false);
            }
        });
        
        JLabel jLabel13 = new JLabel( L.tHtml("<u>Select all<u>") );
        jLabel13.setCursor(Cursor.getPredefinedCursor(12));
        jLabel13.setFont(new java.awt.Font("Arial Unicode MS", 0, 11));
        jLabel13.addMouseListener( new MouseAdapter() {
        	public void mouseClicked(MouseEvent evt) {
                selectAllMonths(true);
            }
        });

        // Horizontal layout: the info panel stretches to the full width, the rules table is fixed
        // at 830, and the days and months grids sit to the right of their labels and links.
        GroupLayout layout = new GroupLayout(this);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                	.addComponent(rulesPanel, GroupLayout.PREFERRED_SIZE, 830, GroupLayout.PREFERRED_SIZE)                		
                    .addComponent(panel2, GroupLayout.DEFAULT_SIZE, 1168, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(lbl1, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE)
                            .addGroup(layout.createParallelGroup(Alignment.TRAILING, false)
                            	.addGroup(layout.createSequentialGroup()
                                    .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
                                    .addGap(2)
                                    .addComponent(jLabel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
	                            .addGroup(layout.createSequentialGroup()
	                                .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
	                                .addGap(2)
	                                .addComponent(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))                                                           
	                            .addComponent(lbl2, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                        	.addComponent(hoursPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(daysPanel, GroupLayout.PREFERRED_SIZE, 814, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)
                            .addGroup(layout.createSequentialGroup()
                            	.addComponent(jLabel13, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
                            	.addGap(2)
                            	.addComponent(jLabel14, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                            
                            )
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(monthsPanel, GroupLayout.PREFERRED_SIZE, 700, GroupLayout.PREFERRED_SIZE)
                        )
                    )
                .addContainerGap()
            )
        );
        // Vertical layout, from top to bottom: info panel (70 high), days row (25), hours grid
        // (85), months grid (46), then the rules table. The table alone grows, from 266 upward,
        // when the panel is resized.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(panel2, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                	.addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(lbl1)
                            .addComponent(daysPanel, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                        .addGap(16)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        	.addComponent(hoursPanel, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                        	.addGroup(layout.createSequentialGroup()
                                    .addComponent(lbl2)
                                    .addGap(3)
                                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(jLabel7)
                                        .addComponent(jLabel8)
                                    )
                                )
                            )
                        )
                    .addGroup(layout.createSequentialGroup()
                        .addGap(17)
                        .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(jLabel5)
                            .addComponent(jLabel6)
                        ) 
                     )
               
                )
                .addGap(16)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                	.addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                        .addGap(3)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        	.addComponent(jLabel13, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                        	.addComponent(jLabel14, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))                            
                        )
                	.addComponent(monthsPanel, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE)
                )
                .addGap(16)
                
                .addComponent(rulesPanel, GroupLayout.DEFAULT_SIZE, 266, Short.MAX_VALUE)
                .addContainerGap()
            )
        );
        
        ButtonGroup buttonGroup1 = new ButtonGroup();
        
        
        // Zero rows means as many rows as needed, at seven columns: the 7 days fill one row and
        // the 24 hours fill four rows of 7, 7, 7 and 3.
        hoursPanel.setLayout(new GridLayout(0, 7));
        daysPanel.setLayout(new GridLayout(0, 7));

                
        JLabel lbl = new JLabel( L.tHtml("Here you can simulate a what if scenario - how would the performance look like if you didn't trade in particular day or hour.<br/>Node that this analysis is only rough estimate based on existing trades, make sure you test any changes with your real strategy.") );
        lbl.setFont(new java.awt.Font("Arial Unicode MS", 0, 11));
        lbl.setVerticalAlignment(SwingConstants.TOP);
                
        
        JButton applyButton = new JButton( L.t("Create What If alternative") );
        // Style 1 is Font.BOLD, so the apply button stands out from the plain labels.
        applyButton.setFont(new java.awt.Font("Arial Unicode MS", 1, 11));
        applyButton.addActionListener( new ActionListener() {
        	public void actionPerformed(ActionEvent evt) {
        		applyAction();
             }
        });
        
        // Clicking the label opens the help article in the system's default web browser through
        // SQUtils, using the main frame as the parent.
        final JLabel link = new JLabel( L.t("More information about What If scenario") );
		link.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
		link.addMouseListener( new MouseAdapter() {
			public void mouseClicked(MouseEvent arg0) {
				SQUtils.openUrlInDefaultWebBrowser("www.vendor.example/doc/article/analyzing-and-improving-your-strategies-using-what-if-scenarios.html", MainApp.getFrame());
			};            
        });
		link.setHorizontalAlignment(SwingConstants.LEFT);
		link.setForeground(Color.BLUE);
		link.setFont(new java.awt.Font("Arial Unicode MS", 0, 11));
        
        // The info panel places the apply button on the left and the description and help link
        // stacked to its right. The link is pushed toward the bottom by a flexible gap of at least
        // 76.
        GroupLayout panel2Layout = new GroupLayout(panel2);
        panel2Layout.setHorizontalGroup(
        	panel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(panel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(applyButton)
                .addGap(18)
                .addGroup(panel2Layout.createParallelGroup(Alignment.LEADING)
                		.addComponent(lbl, GroupLayout.PREFERRED_SIZE, 665, GroupLayout.PREFERRED_SIZE)
                		.addComponent(link, GroupLayout.PREFERRED_SIZE, 347, GroupLayout.PREFERRED_SIZE)
                		)
                .addContainerGap(85, Short.MAX_VALUE))
        );
        panel2Layout.setVerticalGroup(
        	panel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(panel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panel2Layout.createParallelGroup(Alignment.LEADING)
                		.addGroup(panel2Layout.createSequentialGroup()
                        	.addComponent(lbl)
                        	.addPreferredGap(ComponentPlacement.RELATED, 76, Short.MAX_VALUE)
                        	.addComponent(link)
                        )
                        .addComponent(applyButton, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
                    )
                .addContainerGap()
            )
        );
        panel2.setLayout(panel2Layout);

        
        // The panel's own layout is installed last, after every component it refers to has been
        // created.
        setLayout(layout);
    }
    
}
