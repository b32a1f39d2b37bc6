/*
 * Collects the constraints for building portfolios automatically from the selected simple
 * strategies, then launches either a brute-force or a genetic computer to produce them. The left
 * panel holds the inputs: the strategy count range, the number of portfolios to keep, the sector
 * cap, the ranking function, a correlation summary, the date range and a table of dismissal
 * conditions. The status panel holds the progress widgets, which are handed to the computer. A
 * single PortfolioMasterSettings object is shared by this panel, the genetic and correlation
 * settings dialogs and whichever computer runs, and computeAction copies the controls into it
 * before starting. loadSettings writes that object and the conditions to disk, applySettings reads
 * them back into the controls, and the possible-portfolio count is recomputed when the spinners or
 * the strategies databank selection change.
 */
package com.sysarex.plugin.PortfolioMaster.impl.AutomaticBuilder;

import com.sysarex.core.customConditions.CustomCondition;
import com.sysarex.core.customConditions.CustomConditions;
import com.sysarex.core.customConditions.operators.Operator;
import com.sysarex.core.customConditions.operators.Operators;
import com.sysarex.core.databanks.DatabankColumns;
import com.sysarex.core.gui.components.customConditionsTable.CustomConditionsTableLibs;
import com.sysarex.core.gui.components.customConditionsTable.CustomConditionsTableModel;
import com.sysarex.core.gui.components.customConditionsTable.DefaultCustomConditionValue;
import com.sysarex.core.programLimitation.ProgramLimitation;
import com.sysarex.gui.components.controls.SQSpinner;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.correlation.CorrelationConsts;
import com.sysarex.lib.correlation.CorrelationType;
import com.sysarex.lib.correlation.CorrelationTypes;
import com.sysarex.lib.databank.Databank;
import com.sysarex.lib.databank.DatabankColumn;
import com.sysarex.lib.databank.DatabanksRegistry;
import com.sysarex.lib.fitness.FitnessFunction;
import com.sysarex.lib.fitness.FitnessFunctions;
import com.sysarex.lib.language.L;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.utils.SQUtils;
import com.sysarex.plugin.PortfolioMaster.PortfolioMasterTabPanel;
import com.sysarex.plugin.PortfolioMaster.impl.AutomaticBuilder.bruteForce.BFPortfolioMasterComputer;
import com.sysarex.plugin.PortfolioMaster.impl.AutomaticBuilder.genetic.GPortfolioMasterComputer;
import com.sysarex.plugin.PortfolioMaster.impl.AutomaticBuilder.genetic.PMGeneticSettingsPanel;

import de.javasoft.swing.DateComboBox;
import de.javasoft.swing.SimpleDropDownButton;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.text.DefaultCaret;

import org.jdom2.Document;
import org.jdom2.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The panel is its own listener in three roles: stateChanged recomputes the possible-portfolio
 * count, actionPerformed starts a run, and tableChanged is registered on the conditions table
 * model.
 */
public class AutomaticBuilderPanel extends PortfolioMasterTabPanel implements ChangeListener, ActionListener, TableModelListener
{
    /**
     * Every catch block in the class logs through this logger, except inside initComponents, where
     * a local scroll pane with the same name hides it.
     */
    public static final Logger Log = LoggerFactory.getLogger("AutomaticBuilderPanel");

    /**
     * Action command set on the visible start button; actionPerformed forwards it to
     * computeAction.
     */
    public static final String RUN_LOCALLY = "RunLocaly";

    private JLabel lblStrategiesSelected;
    private JLabel lblPossiblePortfolios;
    private SQSpinner spinnerStrMin;
    private SQSpinner spinnerStrMax;
    private JSpinner spinnerPortfolioMax;
    private JLabel lblTask;
    private JProgressBar progressBar;
    private JComboBox<FitnessFunction> cmbFitnessFunction;
    private JButton btnStop;
    private SimpleDropDownButton  btnStart;
    private JButton btnClearLog;
    private JTextArea logArea;
    private JCheckBox chckbxAutoScrollLog;
    private JLabel lblRemaining;
    private JLabel lblSpeed;
    private JLabel lblComputed;
    private JLabel lblLocally;
    private JLabel lblOnGrid;
    private JLabel lblSkipped;
    private JButton btnStartLocal;
    private JRadioButton rdbtnFullAvailable;
    private JRadioButton rdbtnFrom;
    private DateComboBox cmbxDateFrom;
    private DateComboBox cmbxDateTo;

    /**
     * Backs the dismissal conditions table; getCustomConditions reads its conditions list directly
     * and setCustomConditions replaces that list's contents.
     */
    private CustomConditionsTableModel tableModel = new CustomConditionsTableModel();
    private JTable table;
    /**
     * Null until the first run starts; each start replaces it with a new brute-force or genetic
     * computer, and stopAction acts only when it is set.
     */
    private PortfolioMasterComputer computer = null;
    private JRadioButton rdbtnBruteForce;
    private JRadioButton rdbtnGenetic;
    private JSpinner spinnerMaxSector;

    // settings
    private static final String SETTINGS_FILE_PATH        = MainApp.getDataPath()+"/settings/plugins/PortfolioMasterAutomaticBuilder/PortfolioMasterGenetic.ini";
    /**
     * The dismissal conditions are persisted in this XML file, apart from the key/value settings
     * file above.
     */
    private static final String SETTINGS_XML_FILE_PATH    = MainApp.getDataPath()+"/settings/plugins/PortfolioMasterAutomaticBuilder/PortfolioMasterAutomaticBuilder.xml";
    /**
     * One instance is shared with the correlation dialog, the genetic settings dialog and the
     * computers; applySettings and printCorrelation read every key back as a string and parse it.
     */
    private PortfolioMasterSettings settings = new PortfolioMasterSettings();
    /**
     * Created once in the constructor after the controls exist, and shown again each time the
     * correlation Settings button is pressed.
     */
    private PMCorrelationSettinsPanel correlationDlg;
    private JLabel lblCorrelation;

    public AutomaticBuilderPanel(String name)
    {
        super(name);
        setBackground(Color.WHITE);
        setForeground(Color.WHITE);
        // initComponents must run first, because the fitness combo, log area and correlation label
        // used by the next calls are created there.
        initComponents();
        reloadAvailableFitnessFunctions();
        chckbxAutoScrollLogAction();
        // The dialog receives the shared settings and this panel, and it is built before
        // printCorrelation reads the correlation keys.
        correlationDlg = new PMCorrelationSettinsPanel(settings, this);
        printCorrelation();
    }

    /**
     * Rebuilds the one-line correlation summary from the shared settings. Each value is stored as
     * a string and parsed here, so a missing or malformed key, or a failing type lookup, throws;
     * the exception is logged and the label falls back to NA.
     */
    public void printCorrelation()
    {
        try
        {
            int period = Integer.valueOf(settings.getString("CorrelationPeriod"));
            CorrelationType correlationType = (CorrelationType)CorrelationTypes.getInstance().findClassByName(settings.getString("CorrelationType"));
            double max = Double.valueOf(settings.getString("MaxCorrelation"));
            boolean negative = Boolean.valueOf(settings.getString("NegativeCorrelation"));
            boolean empty = Boolean.valueOf(settings.getString("EmptyPeriods"));

            // Only the maximum, the type name and the period reach the label: the maximum is
            // formatted with SQUtils.d2 and the period is converted by
            // CorrelationConsts.periodToString.
            lblCorrelation.setText(String.format("Max allowed = %s, %s by %s",SQUtils.d2(max), correlationType.getName(), CorrelationConsts.periodToString(period)));
        }
        catch(Exception e)
        {
            Log.error("Exc.", e);
            lblCorrelation.setText("NA");
        }
    }

    /**
     * Refills the fitness combo from the registry while trying to keep the user's choice. The old
     * selection is remembered first, because removeAllItems clears it. Afterwards it is resolved
     * again by its simple class name, so the restored item comes from the registry rather than
     * being the previous object. A failure is logged and leaves the combo as far as it got.
     */
    private void reloadAvailableFitnessFunctions()
    {
        try {
            FitnessFunction selectedItem = (FitnessFunction) cmbFitnessFunction.getSelectedItem();
            cmbFitnessFunction.removeAllItems();
            // The double cast through the raw ArrayList turns the registry's list into a list of
            // fitness functions without a compile-time check.
            ArrayList<FitnessFunction> availableClasses = (ArrayList<FitnessFunction>) (ArrayList) FitnessFunctions.getInstance().getAvailableClasses();
            for (FitnessFunction fitnessFunction : availableClasses) {
                cmbFitnessFunction.addItem(fitnessFunction);
            }
            if (selectedItem != null) {
                FitnessFunction fnc = (FitnessFunction) FitnessFunctions.getInstance().findClassByName(selectedItem.getClass().getSimpleName());
                cmbFitnessFunction.setSelectedItem(fnc);
            }
        } catch (Exception e) {
            Log.error("Exc.",e);
        }
    }

    /**
     * Correlation types are reloaded before the dialog refreshes its list, and fitness functions
     * before the combo is rebuilt, so each list is filled from the freshly loaded registry. Both
     * pairs share one try block, so an exception in the first pair skips the second.
     */
    @Override
    public void reloadCustomClasses()
    {
        try {
            CorrelationTypes.getInstance().loadAvailableClasses();
            correlationDlg.reloadAvailableCorrelationTypes();
            FitnessFunctions.getInstance().loadAvailableClasses();
            reloadAvailableFitnessFunctions();
        } catch (Exception e)
        {
            Log.error("Exc.", e);
        }
    }

    /**
     * Returns only fully filled rows; a row missing either value or the operator is left out.
     * Example: three rows, one of them without an operator, yield two conditions. A table with no
     * complete row yields an empty collection, which applySettings uses to decide whether to
     * insert its default row.
     */
    public CustomConditions getCustomConditions()
    {
        CustomConditions conditions = new CustomConditions();
        for (CustomCondition customCondition : (ArrayList<CustomCondition>) (ArrayList) tableModel.conditions)
            if (customCondition.value1 != null && customCondition.value2 != null && customCondition.operator != null)
                conditions.add(customCondition);
        return conditions;
    }

    /**
     * A null argument leaves the table untouched. Otherwise the model's list is cleared and
     * refilled, init lets the model rebuild from the new list, and the explicit tableChanged event
     * makes the JTable redraw.
     */
    public void setCustomConditions(CustomConditions conditons)
    {
        if (conditons == null) return;
        tableModel.conditions.clear();
        tableModel.conditions.addAll(conditons);
        tableModel.init();
        table.tableChanged(new TableModelEvent(tableModel));
    }

    /**
     * Resets the model and notifies the table the same way setCustomConditions does.
     */
    public void resetTable()
    {
        tableModel.reset();
        table.tableChanged(new TableModelEvent(tableModel));
    }

    /**
     * Starts a run after copying every control into the shared settings and validating the inputs.
     * The settings are written before any check, so even a rejected run updates them. The checks
     * run in this order: at least two selected strategies, a valid date range when the range is
     * limited, the free-version cap, confirmation to clear a non-empty Portfolios databank, min
     * not above max, and a non-zero portfolio count. Any failed check shows a dialog and returns.
     * Exceptions and Errors are both caught and logged here.
     */
    private void computeAction(String runLocaly)
    {
        try
        {
            // Only the complete rows returned by getCustomConditions are stored, not the raw table
            // contents.
            settings.set("Conditions", getCustomConditions());
            settings.set("LimitDateRange", rdbtnFrom.isSelected());
            Date dateFrom = cmbxDateFrom.getDate();
            Date dateTo = cmbxDateTo.getDate();
            // The deprecated Date fields rebuild the chosen From day at midnight, and the next
            // line builds the To day at 23:59:59, so the range covers whole days. Example:
            // choosing the same day in both boxes spans almost 24 hours and passes the check
            // below.
            Date now = new Date(dateFrom.getYear(), dateFrom.getMonth(), dateFrom.getDate(), 0, 0, 0);
            Date to = new Date(dateTo.getYear(), dateTo.getMonth(), dateTo.getDate(), 23, 59, 59);
            settings.set("DateRangeFrom", now.getTime());
            settings.set("DateRangeTo", to.getTime());
            // Stored as bruteforce or genetic from the radio buttons, before any later prompt can
            // change the method for this run.
            settings.set("BuilderType", this.rdbtnBruteForce.isSelected()?"bruteforce":"genetic");
            settings.set("MinStrategies", spinnerStrMin.getValue());
            settings.set("MaxStrategies", spinnerStrMax.getValue());
            settings.set("MaxStrategiesSector", spinnerMaxSector.getValue());
            settings.set("MaxStrategiesInPortfolio", spinnerPortfolioMax.getValue());
            // Stored by simple class name, the form that applySettings resolves through
            // findClassByName. With nothing selected, getSelectedItem returns null, the call
            // throws, and the catch below logs it.
            settings.set("FitnessFunction", cmbFitnessFunction.getSelectedItem().getClass().getSimpleName());

            Databank strategiesDatabank = DatabanksRegistry.get("SimpleStrategies");
            Databank portfoliosDatabank = DatabanksRegistry.get("Portfolios");
            // Counted from the strategies databank's current selection; the same selection is
            // fetched below as the list handed to the computer.
            int numberOfSelectedResults = strategiesDatabank.getNumberOfSelectedResults();
            if(numberOfSelectedResults < 2) {
                JOptionPane.showMessageDialog(MainApp.getFrame(), L.t("You have to select at least 2 simple strategies to create portfolio."), L.t("Create Portfolio error"), JOptionPane.ERROR_MESSAGE);
                return;
            }

            if(rdbtnFrom.isSelected()) {
                // Compared in milliseconds. With whole-day bounds, only a From day later than the
                // To day fails, since the same day gives midnight against 23:59:59.
                if (now.getTime() >= to.getTime()) {
                    JOptionPane.showMessageDialog(MainApp.getFrame(), L.t("Date to must be greater than Date from."), L.t("Limited date range"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }

            // Checked against the number of selected strategies, not against the min and max
            // spinners.
            if(MainApp.isItFreeVersion() && numberOfSelectedResults > 4) {
                ProgramLimitation.displayLimitationDialog(L.tHtml("Free version is limited to maximum 4 strategies in the portfolio.<br>Please consider purchasing full version to support the development."));
                return;
            }

            if(portfoliosDatabank.getNumberOfResults() > 0) {
                // Option type 0 is YES_NO_OPTION and a result of 0 is YES_OPTION, so any other
                // answer, including closing the dialog, cancels the run with the databank
                // untouched.
                int ic = JOptionPane.showConfirmDialog(MainApp.getFrame(), L.t("There are some strategies in Portfolio databank.") + "\n" + L.t("Automatic Portfolio Builder will output created portfolios\nto this databank, do you want to empty it first?"), L.t("User Confirmation"), 0);
                if(ic != 0) {
                    return;
                }

                // The databank is emptied here and re-capped just below, before the min/max and
                // count checks run.
                portfoliosDatabank.deleteAll();
            }

            // The spinner value becomes the databank's result cap and the selected fitness
            // function its ranking, before the computer is created.
            portfoliosDatabank.setMaximumResults(((Integer)spinnerPortfolioMax.getValue()).intValue());
            FitnessFunction fitnessFunction = (FitnessFunction)cmbFitnessFunction.getSelectedItem();
            portfoliosDatabank.setFitnessFunction(fitnessFunction);

            int min = ((Integer)spinnerStrMin.getValue()).intValue();
            int max = ((Integer)spinnerStrMax.getValue()).intValue();
            if(min > max) {
                JOptionPane.showMessageDialog(MainApp.getFrame(), L.t("# of strategies in portfolio") + "\n" + L.t("Max must be greater than min."), L.t("Create Portfolio error"), JOptionPane.ERROR_MESSAGE);
                return;
            }

            int maxSector = ((Integer)spinnerMaxSector.getValue()).intValue();
            // The count uses the max as entered; the clamp to the selection size comes later.
            // Example: 6 selected with min 2 and max 3 gives 15 + 20 = 35.
            BigInteger count = this.calculateMaxNumberOfPortfolios(numberOfSelectedResults, min, max);
            if(count.compareTo(BigInteger.valueOf(0L)) == 0) {
                JOptionPane.showMessageDialog(MainApp.getFrame(), L.t("Please check your settings. Number of possible portfolios must be greater than 0."), L.t("Create Portfolio error"), JOptionPane.ERROR_MESSAGE);
                return;
            }

            progressBar.setMinimum(0);
            progressBar.setMaximum(100);
            // Fires the global event that selects the Portfolios databank, where results are
            // written, then clears the previous run's log.
            SQGlobalEvents.getInstance().callChangeEvent("SelectDatabank", "Portfolios");
            logArea.setText("");
            ArrayList resultsCollection = strategiesDatabank.getSelectedResults();
            // max is capped at the number of selected results passed to the computer.
            if(max > resultsCollection.size()) {
                max = resultsCollection.size();
            }

            // Each selected result group is tagged with its position in this list under
            // result_index before the list goes to the computer.
            for(int index = 0; index < resultsCollection.size(); ++index) {
                ((SQResultsGroup)resultsCollection.get(index)).set("result_index",
                        Integer.valueOf(index));
            }

            boolean useBruteForce = rdbtnBruteForce.isSelected();
            // A genetic run over fewer than 500 possible portfolios prompts the user to switch.
            // Answering yes changes only this run's method; the radio buttons and the stored
            // BuilderType stay on genetic. Example: 8 selected with min 2 and max 3 gives 28 + 56
            // = 84, which triggers the prompt.
            if(count.compareTo(BigInteger.valueOf(500L)) < 0 && !useBruteForce) {
                int answer = JOptionPane.showConfirmDialog(
                        MainApp.getFrame(),
                        L.t("The number of possible portfolios is very small, Genetic approach doesn't make sense in this case.")+"\n"+L.t("Do you want to use Brute Force method instead?"),
                        L.t("Question"),
                        JOptionPane.YES_NO_OPTION);
                if (answer == JOptionPane.YES_OPTION) {
                    useBruteForce = true;
                }
            }

            // Both computers get the same inputs and status widgets in a different argument order:
            // settings comes last for brute force and right after maxSector for genetic.
            if(useBruteForce) {
                this.computer = new BFPortfolioMasterComputer(resultsCollection, min, max, count, fitnessFunction, maxSector,
                        progressBar, lblTask, lblComputed, lblSpeed, lblRemaining, lblLocally, lblOnGrid, lblSkipped, btnStartLocal, btnStop, logArea, settings);
            } else {
                this.computer = new GPortfolioMasterComputer(resultsCollection, min, max, count, fitnessFunction, maxSector, settings,
                        progressBar, lblTask, lblComputed, lblSpeed, lblRemaining, lblLocally, lblOnGrid, lblSkipped, btnStartLocal, btnStop, logArea);
            }

            // The reference stays in the computer field, so the Stop button can reach the running
            // computer.
            computer.execute();
        } catch (Exception e) {
            Log.error("Exc.", e);
        }
        catch (Error e)
        {
            Log.error("Error.", e);
        }

    }

    /**
     * Logs the request and asks the current computer to stop; before any run has started it does
     * nothing.
     */
    private void stopAction()
    {
        if(computer != null) {
            logArea.append("Stopping...\n");
            computer.stop();
        }
    }

    @Override
    public void databankSelectionChanged(String databankName) {
        if(databankName != null) {
            if(!databankName.equals("SimpleStrategies")) {
                return;
            }

            this.settingsChanged();
        }

    }

    /**
     * Refreshes the selected-strategy label and the possible-portfolio count. When fewer
     * strategies are selected than the minimum, or min exceeds max, the count shows 0 and
     * numberOfPossiblePortfolios is not rewritten, so the value stored from the last valid state
     * remains. Example: 10 selected with min 2 and max 4 gives 45 + 120 + 210 = 375. Exceptions
     * are logged and leave the labels as they were at that point.
     */
    private void settingsChanged()
    {
        try {
            int selected = DatabanksRegistry.get("SimpleStrategies").getNumberOfSelectedResults();
            this.lblStrategiesSelected.setText(selected+"");
            int min = (Integer)this.spinnerStrMin.getValue();
            int max = (Integer)this.spinnerStrMax.getValue();
            if(selected < min) {
                this.lblPossiblePortfolios.setText("0");
                return;
            }

            if(min > max) {
                this.lblPossiblePortfolios.setText("0");
                return;
            }

            BigInteger count = this.calculateMaxNumberOfPortfolios(selected, min, max);
            // A count above Long.MAX_VALUE is stored as Long.MAX_VALUE; the label shows the full value.
            settings.set("numberOfPossiblePortfolios", count.min(BigInteger.valueOf(Long.MAX_VALUE)).longValue());
            this.lblPossiblePortfolios.setText(count+"");
        } catch (Exception e) {
            Log.error("Exc.", e);
        }

    }

    // sum of the binomial coefficients C(possibleStrategies, k) for k from min to max
    private BigInteger calculateMaxNumberOfPortfolios(int possibleStrategies, int min, int max) {
        // When min exceeds max the loop body never runs and the sum stays 0, which computeAction
        // rejects.
        BigInteger sum = BigInteger.valueOf(0L);
        for(int k = min; k <= max; ++k) {
            // Each term is n! / ((n-k)! k!), computed exactly in BigInteger, so large selections
            // do not overflow. Example: n = 4 with min 2 and max 4 gives 6 + 4 + 1 = 11.
            sum = sum.add(fact(possibleStrategies).divide(fact(possibleStrategies - k).multiply(fact(k))));
        }

        return sum;
    }

    /**
     * Delegates to SQUtils.factorialBig; each coefficient term calls it three times, with no
     * caching here.
     */
    private BigInteger fact(int n) {
        return SQUtils.factorialBig(n);
    }

    /**
     * Every change event delivered to this panel reruns settingsChanged, whatever its source.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        settingsChanged();
    }

    private void btnClearLogAction() {
        logArea.setText("");
    }

    /**
     * Switches whether the log view follows new text. With auto scroll on, the caret first moves
     * to the end so following resumes at the bottom, and ALWAYS_UPDATE keeps moving it as text is
     * appended. NEVER_UPDATE leaves the caret, and with it the view, in place. The constructor
     * calls this once to apply the checkbox's initial state.
     */
    private void chckbxAutoScrollLogAction() {
        DefaultCaret caret = (DefaultCaret)logArea.getCaret();
        if(chckbxAutoScrollLog.isSelected()) {
            logArea.setCaretPosition(logArea.getDocument().getLength());
            caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
        } else {
            caret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
        }
    }

    /**
     * The panel is registered as the action listener only on btnStartLocal, so each event here
     * starts a run and the button's command string is forwarded.
     */
    @Override
    public void actionPerformed(ActionEvent ev) {
        this.computeAction(ev.getActionCommand());
    }

    /**
     * Writes state out rather than reading it: the shared settings go to the ini path and the
     * complete conditions go to the XML path. The two writes sit in separate try blocks, so a
     * failure of one is logged without stopping the other.
     */
    @Override
    public void loadSettings()
    {
        // settings
        try {
            settings.saveToFile(new File(SETTINGS_FILE_PATH));
        } catch (Exception e)
        {
            Log.error("Exc.", e);
        }

        try
        {
            // The XML has a PortfolioMasterAutomaticBuilder root with one Conditions child that
            // holds each condition's own XML; applySettings reads the same path back.
            Document xml = new Document();
            Element root = new Element("PortfolioMasterAutomaticBuilder");
            xml.setRootElement(root);
            Element clazz = new Element("Conditions");
            root.addContent(clazz);
            for (Iterator iterator = getCustomConditions().iterator(); iterator.hasNext();)
            {
                CustomCondition item = (CustomCondition) iterator.next();
                clazz.addContent(item.toXml());
            }
            SQUtils.xmlToFile(new File(SETTINGS_XML_FILE_PATH), xml);
        } catch (Exception e)
        {
            Log.error("Exc.", e);
        }
    }

    /**
     * Reads state in and pushes it into the controls in three independent try blocks: the
     * key/value settings, then the saved conditions, then a default condition if none is complete.
     * Every key is optional. A missing key leaves its control at its current value, and an
     * exception stops only the rest of its own block.
     */
    @Override
    public void applySettings()
    {
        // settings
        try
        {
            File file = new File(SETTINGS_FILE_PATH);
            // Without a settings file, the shared object keeps what it already holds and the
            // contains checks below decide which controls change.
            if (file.exists())
            {
                settings.loadFromFile(file);
            }

            if(settings.contains("LimitDateRange")) {
                rdbtnFrom.setSelected(Boolean.valueOf(settings.getString("LimitDateRange")));
            }

            if(settings.contains("DateRangeFrom")) {
                // Dates are stored as epoch milliseconds in string form, as computeAction wrote
                // them.
                cmbxDateFrom.setDate(Long.valueOf(settings.getString("DateRangeFrom")));
            }

            if(settings.contains("DateRangeTo")) {
                cmbxDateTo.setDate(Long.valueOf((String)settings.getString("DateRangeTo")));
            }

            if(settings.contains("BuilderType")) {
                // Any stored value other than bruteforce selects the genetic button.
                if(settings.getString("BuilderType").equals("bruteforce")) {
                    rdbtnBruteForce.setSelected(true);
                } else {
                    rdbtnGenetic.setSelected(true);
                }
            }

            if(settings.contains("MinStrategies")) {
                spinnerStrMin.setValue(Integer.valueOf(settings.getString("MinStrategies")));
            }
            if(settings.contains("MaxStrategies")) {
                spinnerStrMax.setValue(Integer.valueOf(settings.getString("MaxStrategies")));
            }
            if(settings.contains("MaxStrategiesSector")) {
                spinnerMaxSector.setValue(Integer.valueOf(settings.getString("MaxStrategiesSector")));
            }
            if(settings.contains("MaxStrategiesInPortfolio")) {
                spinnerPortfolioMax.setValue(Integer.valueOf(settings.getString("MaxStrategiesInPortfolio")));
            }
            // A saved fitness function is restored by name; with no saved key, ReturnDD is tried
            // instead. In both cases, a lookup that throws or yields null leaves the combo's
            // current selection.
            if(this.settings.contains("FitnessFunction")) {
                try {
                    FitnessFunction function = (FitnessFunction)FitnessFunctions.getInstance().findClassByName(this.settings.getString("FitnessFunction"));
                    if(function != null) {
                        cmbFitnessFunction.setSelectedItem(function);
                    }
                } catch (Exception ignored) {
                    ;
                }
            } else {
                try {
                    FitnessFunction function = (FitnessFunction)FitnessFunctions.getInstance().findClassByName("ReturnDD");
                    if(function != null) {
                        cmbFitnessFunction.setSelectedItem(function);
                    }
                } catch (Exception ignored) {
                    ;
                }
            }
            // The correlation dialog applies its own part of the shared settings, and the summary
            // label is rebuilt afterwards so it shows the loaded values.
            this.correlationDlg.applySettings();
            printCorrelation();
        } catch (Exception e)
        {
            Log.error("Exc.", e);
        }
        // load xmls
        try
        {
            File fileName = new File(SETTINGS_XML_FILE_PATH);
            if (fileName.exists())
            {
                String contentString = SQUtils.fileToString(fileName, null);
                Document contentXml = SQUtils.stringToXml(contentString);
                Element configrationXml = contentXml.getRootElement();

                // Each saved CustomCondition element is rebuilt and written into the table row
                // with the same index. A file without a Conditions child throws here, and the
                // exception is only logged.
                Element rootElement = configrationXml.getChild("Conditions");
                List filters = rootElement.getChildren("CustomCondition");
                for (int i = 0; i < filters.size(); ++i)
                {
                    Element filter = (Element) filters.get(i);
                    CustomCondition prop = new CustomCondition(filter);
                    tableModel.setCustomCondition(i, prop);
                }
            }
        } catch (Exception e)
        {
            Log.error("Exc.", e);
        }

        try
        {
            // When no row is complete, for example when no XML file exists yet, row 0 gets a
            // NetProfit condition with the LessThan operator and a value of 0, with direction and
            // sample type set to All and plType set to $.
            if (getCustomConditions().isEmpty())
            {
                DatabankColumn column = (DatabankColumn)DatabankColumns.getInstance().findClassByName("NetProfit");

                DefaultCustomConditionValue value = new DefaultCustomConditionValue();
                value.name = column.getColumnName();
                value.statsName = column.getClassName();
                value.direction = "All";
                value.plType = "$";
                value.sampleType = "All";

                 Double d = Double.valueOf(0);
                Operator condOperator = (Operator)Operators.getInstance().findClassByName("LessThan");

                CustomCondition cond = new CustomCondition(value, condOperator, d, true);
                tableModel.setCustomCondition(0, cond);
            }
        } catch (Exception e)
        {
            Log.error("Exc.", e);
        }
    }

    /**
     * Builds both panels. The left panel uses absolute positioning, so each control is placed by
     * setBounds; the status panel and the tab itself use GroupLayout. The widgets later handed to
     * the computers (progress bar, status labels, start and stop buttons, log area) are all
     * created here, so the constructor must call this before anything uses them.
     */
    private void initComponents() {
        // This group holds the Full available and From radio buttons; the method radio buttons get
        // their own group further down.
        ButtonGroup buttonGroup = new ButtonGroup();
        // Registers the panel as a listener on its own conditions model.
        this.tableModel.addTableModelListener(this);
        JPanel portfolioMasterPanel = new JPanel();
        portfolioMasterPanel.setBorder(new LineBorder(Color.LIGHT_GRAY));
        JLabel gaSearchLabel = new JLabel(L.t("Automatic Portfolio Computer"));
        gaSearchLabel.setBounds(10, 11, 232, 15);
        gaSearchLabel.setFont(new Font("Arial Unicode MS", Font.BOLD, 12));
        JLabel computeUsinfLabel = new JLabel(L.t("a tool for automatic creation of optimal portfolio with given predefined constraints"));
        computeUsinfLabel.setVerticalAlignment(JLabel.TOP);
        computeUsinfLabel.setBounds(10, 27, 411, 14);
        computeUsinfLabel.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        JLabel numberOfPortLabel = new JLabel(L.t("# of strategies in portfolio"));
        numberOfPortLabel.setBounds(10, 175, 165, 14);
        numberOfPortLabel.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));
        JLabel minLabel = new JLabel(L.t("min")+":");
        minLabel.setBounds(419, 175, 37, 14);
        minLabel.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        minLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.spinnerStrMin = new SQSpinner(this);
        this.spinnerStrMin.setBounds(461, 173, 68, 20);
        // Both count spinners start at 2, with 2 as the floor and a step of 1, matching the
        // two-strategy minimum that computeAction enforces.
        this.spinnerStrMin.setModel(new SpinnerNumberModel(new Integer(2), new Integer(2), new Integer(Integer.MAX_VALUE), new Integer(1)));
        this.spinnerStrMin.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        JLabel maxLabel = new JLabel(L.t("max")+":");
        maxLabel.setBounds(521, 175, 37, 14);
        maxLabel.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        maxLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.spinnerStrMax = new SQSpinner(this);
        this.spinnerStrMax.setBounds(568, 173, 46, 20);
        this.spinnerStrMax.setModel(new SpinnerNumberModel(new Integer(2), new Integer(2), new Integer(Integer.MAX_VALUE), new Integer(1)));
        this.spinnerStrMax.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        // With a null layout, every child of this panel is positioned only by its setBounds
        // values.
        portfolioMasterPanel.setLayout((LayoutManager)null);
        portfolioMasterPanel.add(gaSearchLabel);
        portfolioMasterPanel.add(computeUsinfLabel);
        portfolioMasterPanel.add(numberOfPortLabel);
        portfolioMasterPanel.add(minLabel);
        portfolioMasterPanel.add(this.spinnerStrMin);
        portfolioMasterPanel.add(maxLabel);
        portfolioMasterPanel.add(this.spinnerStrMax);
        JLabel selectedStrategiesLabel = new JLabel(L.t("Total simple strategies selected")+":");
        selectedStrategiesLabel.setBounds(10, 126, 165, 14);
        portfolioMasterPanel.add(selectedStrategiesLabel);
        selectedStrategiesLabel.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        this.lblStrategiesSelected = new JLabel("0");
        this.lblStrategiesSelected.setBounds(487, 126, 127, 14);
        portfolioMasterPanel.add(this.lblStrategiesSelected);
        this.lblStrategiesSelected.setHorizontalAlignment(SwingConstants.RIGHT);
        this.lblStrategiesSelected.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));
        JLabel maxDeepLabel = new JLabel(L.t("Number of possible portfolios")+":");
        maxDeepLabel.setBounds(10, 151, 165, 14);
        portfolioMasterPanel.add(maxDeepLabel);
        maxDeepLabel.setForeground(Color.BLACK);
        maxDeepLabel.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        this.lblPossiblePortfolios = new JLabel("0");
        this.lblPossiblePortfolios.setBounds(487, 151, 127, 14);
        portfolioMasterPanel.add(this.lblPossiblePortfolios);
        this.lblPossiblePortfolios.setHorizontalAlignment(SwingConstants.RIGHT);
        this.lblPossiblePortfolios.setForeground(Color.BLACK);
        this.lblPossiblePortfolios.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));
        JLabel lblMaximumRandomTests = new JLabel(L.t("Maximum portfolios to store in databank"));
        lblMaximumRandomTests.setBounds(10, 200, 232, 14);
        portfolioMasterPanel.add(lblMaximumRandomTests);
        lblMaximumRandomTests.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        this.spinnerPortfolioMax = new JSpinner();
        this.spinnerPortfolioMax.setBounds(551, 200, 63, 20);
        portfolioMasterPanel.add(this.spinnerPortfolioMax);
        // Portfolios kept in the databank range from 1 to 10000, default 100; computeAction passes
        // this value as the databank's maximum results.
        this.spinnerPortfolioMax.setModel(new SpinnerNumberModel(new Integer(100), new Integer(1), new Integer(10000), new Integer(1)));
        this.spinnerPortfolioMax.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        JLabel searchUsinfLabel = new JLabel(L.t("Search for portfolios using"));
        searchUsinfLabel.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));
        searchUsinfLabel.setBounds(10, 61, 206, 15);
        portfolioMasterPanel.add(searchUsinfLabel);
        this.rdbtnBruteForce = new JRadioButton(L.t("Brute force"));
        this.rdbtnBruteForce.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        // Brute force is the default method until applySettings restores BuilderType.
        this.rdbtnBruteForce.setSelected(true);
        this.rdbtnBruteForce.setBounds(156, 79, 109, 23);
        portfolioMasterPanel.add(this.rdbtnBruteForce);
        this.rdbtnGenetic = new JRadioButton(L.t("Genetic search"));
        this.rdbtnGenetic.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        this.rdbtnGenetic.setBounds(349, 79, 109, 23);
        portfolioMasterPanel.add(this.rdbtnGenetic);
        ButtonGroup buttonGroup1 = new ButtonGroup();
        buttonGroup1.add(this.rdbtnBruteForce);
        buttonGroup1.add(this.rdbtnGenetic);
        JPanel separatorPanel = new JPanel();
        separatorPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, (Color)null, (Color)null));
        separatorPanel.setBounds(10, 113, 607, 2);
        portfolioMasterPanel.add(separatorPanel);
        JPanel separatorPanel1 = new JPanel();
        separatorPanel1.setBorder(new EtchedBorder(EtchedBorder.LOWERED, (Color)null, (Color)null));
        separatorPanel1.setBounds(10, 52, 607, 2);
        portfolioMasterPanel.add(separatorPanel1);
        JLabel infoMoreLabel = new JLabel(L.t("More information"));
        infoMoreLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        infoMoreLabel.setBounds(447, 11, 167, 14);
        portfolioMasterPanel.add(infoMoreLabel);
        infoMoreLabel.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        infoMoreLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        infoMoreLabel.setForeground(Color.BLUE);
        JButton settingsButton = new JButton(L.t("Settings"));
        settingsButton.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        settingsButton.setBounds(483, 79, 134, 23);
        settingsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // The genetic settings dialog edits the same settings instance, so its changes
                // reach the next run without being copied.
                PMGeneticSettingsPanel dlg = new PMGeneticSettingsPanel(AutomaticBuilderPanel.this.settings);
                dlg.setLocationRelativeTo(MainApp.getFrame());
                dlg.setVisible(true);
            }
        });
        portfolioMasterPanel.add(settingsButton);
        JPanel separatorPanel2 = new JPanel();
        separatorPanel2.setBorder(new EtchedBorder(EtchedBorder.LOWERED, (Color)null, (Color)null));
        separatorPanel2.setBounds(10, 233, 607, 2);
        portfolioMasterPanel.add(separatorPanel2);
        JLabel fitnessLabel = new JLabel(L.t("Rank portfolios by"));
        fitnessLabel.setBounds(10, 248, 123, 14);
        portfolioMasterPanel.add(fitnessLabel);
        fitnessLabel.setFont(new Font("Dialog", Font.BOLD, 11));
        this.cmbFitnessFunction = new JComboBox<FitnessFunction>();
        this.cmbFitnessFunction.setBounds(137, 246, 175, 20);
        portfolioMasterPanel.add(this.cmbFitnessFunction);
        this.cmbFitnessFunction.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        JLabel lblSectorsSelection = new JLabel(L.t("Sectors selection")+":");
        lblSectorsSelection.setBounds(10, 276, 114, 15);
        portfolioMasterPanel.add(lblSectorsSelection);
        lblSectorsSelection.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));
        JLabel lblMaximumGenerations = new JLabel(L.t("Max allowed strategies from the same sector"));
        lblMaximumGenerations.setBounds(139, 274, 228, 14);
        portfolioMasterPanel.add(lblMaximumGenerations);
        lblMaximumGenerations.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        this.spinnerMaxSector = new JSpinner();
        this.spinnerMaxSector.setBounds(363, 273, 46, 20);
        portfolioMasterPanel.add(this.spinnerMaxSector);
        // The sector cap has no lower or upper bound; it starts at 0, and computeAction passes it
        // to the computer unchanged.
        this.spinnerMaxSector.setModel(new SpinnerNumberModel(new Integer(0), null, null, new Integer(1)));
        this.spinnerMaxSector.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));

        lblCorrelation = new JLabel("");
        lblCorrelation.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        lblCorrelation.setBounds(139, 301, 341, 14);
        portfolioMasterPanel.add(lblCorrelation);

        JLabel lblCorrelationSettings = new JLabel(L.t("Correlation Settings")+":");
        lblCorrelationSettings.setBounds(10, 301, 123, 15);
        portfolioMasterPanel.add(lblCorrelationSettings);
        lblCorrelationSettings.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));

        JLabel dataRange = new JLabel(L.t("Data range")+":");
        dataRange.setBounds(10, 327, 170, 14);
        portfolioMasterPanel.add(dataRange);
        dataRange.setFont(new Font("Dialog", Font.BOLD, 11));

        JLabel lblFiltering = new JLabel(L.t("Filtering"));
        lblFiltering.setBounds(10, 356, 78, 15);
        portfolioMasterPanel.add(lblFiltering);
        lblFiltering.setFont(new Font("Dialog", Font.BOLD, 11));

        JLabel lblDismissPortfolios = new JLabel(L.t("Dismiss portfolios where")+":");
        lblDismissPortfolios.setBounds(10, 372, 142, 14);
        portfolioMasterPanel.add(lblDismissPortfolios);
        lblDismissPortfolios.setFont(new Font("Dialog", Font.PLAIN, 11));

        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setBounds(10, 393, 607, 152);
        portfolioMasterPanel.add(scrollPane);

        this.table = new JTable(tableModel);
        this.table.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        this.table.getTableHeader().setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));

        // This JTable client property stops cell editing when the table loses focus, so a value
        // being typed is committed to the model before a run reads the conditions.
        this.table.putClientProperty("terminateEditOnFocusLost", true);
        CustomConditionsTableLibs.initColumnSizes(this.table);
        CustomConditionsTableLibs.setValueColumnEditor(this.table);
        CustomConditionsTableLibs.setComparisonColumnEditor(this.table);

        scrollPane.setViewportView(this.table);

        this.rdbtnFullAvailable = new JRadioButton(L.t("Full available"));
        this.rdbtnFullAvailable.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        this.rdbtnFullAvailable.setBounds(137, 327, 109, 23);
        portfolioMasterPanel.add(this.rdbtnFullAvailable);
        this.rdbtnFullAvailable.setSelected(true);
        buttonGroup.add(this.rdbtnFullAvailable);

        this.rdbtnFrom = new JRadioButton(L.t("From"));
        this.rdbtnFrom.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        this.rdbtnFrom.setBounds(278, 327, 62, 23);
        portfolioMasterPanel.add(this.rdbtnFrom);
        // Selected after Full available in the same group, so From is the initial choice and the
        // date range is limited until the settings say otherwise.
        this.rdbtnFrom.setSelected(true);
        buttonGroup.add(this.rdbtnFrom);
        this.cmbxDateFrom = new DateComboBox();
        this.cmbxDateFrom.setBounds(346, 329, 100, 20);
        portfolioMasterPanel.add(this.cmbxDateFrom);

        cmbxDateFrom.getPopup().getMonthView().setZoomable(true);
        cmbxDateFrom.setEditable(true);
        cmbxDateFrom.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        // Both date boxes are editable and use SQTime.shortDateFormat for typed and displayed
        // dates.
        cmbxDateFrom.setDateFormat(new SimpleDateFormat(SQTime.shortDateFormat));

        JButton btnCorrelationSettings = new JButton(L.t("Settings"));
        btnCorrelationSettings.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        btnCorrelationSettings.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // The listener is attached before the constructor creates correlationDlg, but it
                // runs only on a click, which comes after the dialog exists.
                correlationDlg.setLocationRelativeTo(MainApp.getFrame());
                correlationDlg.setVisible(true);
            }
        });
        btnCorrelationSettings.setBounds(483, 297, 134, 23);
        portfolioMasterPanel.add(btnCorrelationSettings);
        JLabel lblTo = new JLabel(L.t("To"));
        lblTo.setBounds(470, 331, 35, 14);
        portfolioMasterPanel.add(lblTo);
        lblTo.setFont(new Font("Dialog", Font.PLAIN, 11));
        this.cmbxDateTo = new DateComboBox();
        this.cmbxDateTo.setBounds(515, 329, 100, 20);
        portfolioMasterPanel.add(this.cmbxDateTo);

        cmbxDateTo.getPopup().getMonthView().setZoomable(true);
        cmbxDateTo.setEditable(true);
        cmbxDateTo.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        cmbxDateTo.setDateFormat(new SimpleDateFormat(SQTime.shortDateFormat));

        infoMoreLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                SQUtils.openUrlInDefaultWebBrowser("www.docs.example/doc/article/portfolio-master-automatic-portfolio-builder.html", MainApp.getFrame());
            }
        });

        JPanel statusPanel = new JPanel();
        statusPanel.setBorder(new LineBorder(Color.LIGHT_GRAY));
        JLabel estimatedFinishLabel = new JLabel(L.t("Estimated time to finish")+":");
        estimatedFinishLabel.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        this.lblRemaining = new JLabel("-");
        this.lblRemaining.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        JLabel lblCurrentTask = new JLabel(L.t("Current task")+":");
        lblCurrentTask.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        this.lblTask = new JLabel("-");
        this.lblTask.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        // This local scroll pane hides the static logger named Log for the rest of the method.
        JScrollPane Log = new JScrollPane();
        this.logArea = new JTextArea();
        this.logArea.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        Log.setViewportView(this.logArea);
        this.progressBar = new JProgressBar();
        this.btnClearLog = new JButton(L.t("Clear log"));
        this.btnClearLog.setFont(new Font("Arial Unicode MS", Font.PLAIN, 10));
        this.chckbxAutoScrollLog = new JCheckBox(L.t("Auto scroll log"));
        this.chckbxAutoScrollLog.setSelected(true);
        this.chckbxAutoScrollLog.setFont(new Font("Arial Unicode MS", Font.PLAIN, 10));
        this.btnStart = new SimpleDropDownButton(L.t("Compute portfolios"));
        this.btnStart.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));

        // The drop-down start button is kept in the layout but hidden; btnStartLocal below is the
        // one users press.
        this.btnStart.setVisible(false);
        this.btnStop = new JButton("Stop");
        // Disabled at first; this button is one of the widgets passed to the computers.
        this.btnStop.setEnabled(false);
        this.btnStop.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                AutomaticBuilderPanel.this.stopAction();
            }
        });
        this.btnStop.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        JLabel lblSetup = new JLabel(L.t("Portfolios computed")+":");
        lblSetup.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        JLabel lblComputationSpeed = new JLabel(L.t("Speed of generation")+":");
        lblComputationSpeed.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        this.lblSpeed = new JLabel("-");
        this.lblSpeed.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        this.lblComputed = new JLabel("-");
        this.lblComputed.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        this.lblLocally = new JLabel("-");
        // The locally and on-grid counters are laid out but hidden.
        this.lblLocally.setVisible(false);
        this.lblOnGrid = new JLabel("-");
        this.lblOnGrid.setVisible(false);
        JLabel lblDiff = new JLabel(L.t("skipped"));
        lblDiff.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        this.lblSkipped = new JLabel("-");
        this.lblSkipped.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        JLabel lblStretegies = new JLabel(L.t("total"));
        lblStretegies.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        this.btnStartLocal = new JButton(L.t("Compute portfolios"));
        this.btnStartLocal.setFont(new Font("Arial Unicode MS", Font.BOLD, 11));
        // The command is RUN_LOCALLY, and the panel itself handles the click through
        // actionPerformed.
        this.btnStartLocal.setActionCommand(AutomaticBuilderPanel.RUN_LOCALLY);
        this.btnStartLocal.addActionListener(this);
        GroupLayout gl_statusPanel = new GroupLayout(statusPanel);
        // In these GroupLayout calls, -2 is PREFERRED_SIZE, -1 is DEFAULT_SIZE and 32767 is
        // Short.MAX_VALUE, so most widgets are fixed at the given width and only the trailing
        // container gap stretches.
        gl_statusPanel.setHorizontalGroup(gl_statusPanel.createParallelGroup(Alignment.LEADING).addGroup(gl_statusPanel.createSequentialGroup().addGroup(gl_statusPanel.createParallelGroup(Alignment.LEADING).addGroup(gl_statusPanel.createSequentialGroup().addGap(9).addComponent(this.btnStartLocal, -2, 287, -2).addGap(10).addComponent(this.btnStop, -2, 73, -2).addGap(27).addGroup(gl_statusPanel.createParallelGroup(Alignment.LEADING).addComponent(lblSetup, -2, 128, -2).addComponent(lblComputationSpeed, -2, 128, -2)).addGap(10).addGroup(gl_statusPanel.createParallelGroup(Alignment.LEADING).addGroup(gl_statusPanel.createSequentialGroup().addComponent(this.lblComputed, -2, 112, -2).addGap(10).addComponent(lblStretegies, -2, 46, -2)).addGroup(gl_statusPanel.createSequentialGroup().addComponent(this.lblSkipped, -2, 46, -2).addGap(76).addComponent(lblDiff, -2, 46, -2)).addComponent(this.lblSpeed, -2, 142, -2))).addGroup(gl_statusPanel.createSequentialGroup().addGap(406).addComponent(estimatedFinishLabel, -2, 128, -2).addGap(10).addComponent(this.lblRemaining, -2, 142, -2)).addGroup(gl_statusPanel.createSequentialGroup().addGap(9).addGroup(gl_statusPanel.createParallelGroup(Alignment.LEADING).addComponent(lblCurrentTask, -2, 73, -2).addGroup(gl_statusPanel.createSequentialGroup().addGap(70).addComponent(this.lblTask, -2, 660, -2)))).addGroup(gl_statusPanel.createSequentialGroup().addGap(9).addComponent(this.progressBar, -2, 730, -2)).addGroup(gl_statusPanel.createSequentialGroup().addContainerGap().addComponent(this.btnClearLog).addGap(6).addComponent(this.chckbxAutoScrollLog, -2, 97, -2).addGap(41).addComponent(this.btnStart, -2, 166, -2).addGap(12).addComponent(this.lblLocally, -2, 20, -2).addGap(10).addComponent(this.lblOnGrid, -2, 20, -2)).addGroup(gl_statusPanel.createSequentialGroup().addGap(9).addComponent(Log, -2, 730, -2))).addContainerGap(-1, 32767)));
        // Vertically, the log scroll pane is the only component with a maximum of 32767, so it
        // takes up any extra height.
        gl_statusPanel.setVerticalGroup(gl_statusPanel.createParallelGroup(Alignment.LEADING).addGroup(gl_statusPanel.createSequentialGroup().addGap(10).addGroup(gl_statusPanel.createParallelGroup(Alignment.LEADING).addComponent(this.btnStartLocal, -2, 38, -2).addComponent(this.btnStop, -2, 38, -2).addGroup(gl_statusPanel.createSequentialGroup().addComponent(lblSetup, -2, 14, -2).addGap(20).addComponent(lblComputationSpeed, -2, 14, -2)).addGroup(gl_statusPanel.createSequentialGroup().addGroup(gl_statusPanel.createParallelGroup(Alignment.LEADING).addComponent(this.lblComputed, -2, 14, -2).addComponent(lblStretegies)).addGap(2).addGroup(gl_statusPanel.createParallelGroup(Alignment.LEADING).addComponent(this.lblSkipped).addComponent(lblDiff)).addGap(4).addComponent(this.lblSpeed, -2, 14, -2))).addGap(4).addGroup(gl_statusPanel.createParallelGroup(Alignment.LEADING).addComponent(estimatedFinishLabel, -2, 14, -2).addComponent(this.lblRemaining, -2, 14, -2)).addGap(11).addGroup(gl_statusPanel.createParallelGroup(Alignment.LEADING).addComponent(lblCurrentTask, -2, 14, -2).addComponent(this.lblTask, -2, 14, -2)).addGap(3).addComponent(this.progressBar, -2, 15, -2).addGap(5).addComponent(Log, -1, 381, 32767).addGap(18).addGroup(gl_statusPanel.createParallelGroup(Alignment.LEADING).addGroup(gl_statusPanel.createSequentialGroup().addGap(1).addComponent(this.btnClearLog, -2, 20, -2)).addGroup(gl_statusPanel.createSequentialGroup().addGap(1).addComponent(this.chckbxAutoScrollLog, -2, 20, -2)).addComponent(this.btnStart, -2, 20, -2).addGroup(gl_statusPanel.createSequentialGroup().addGap(4).addComponent(this.lblLocally)).addGroup(gl_statusPanel.createSequentialGroup().addGap(4).addComponent(this.lblOnGrid))).addGap(9)));
        statusPanel.setLayout(gl_statusPanel);
        GroupLayout groupLayout = new GroupLayout(this);
        // The tab places the 628-wide input panel and the 750-wide status panel side by side.
        // Vertically the input panel is fixed at 556, while the status panel may grow beyond it.
        groupLayout.setHorizontalGroup(groupLayout.createParallelGroup(Alignment.LEADING).addGroup(groupLayout.createSequentialGroup().addContainerGap().addComponent(portfolioMasterPanel, -2, 628, -2).addPreferredGap(ComponentPlacement.RELATED).addComponent(statusPanel, -2, 750, -2).addContainerGap(-1, 32767)));
        groupLayout.setVerticalGroup(groupLayout.createParallelGroup(Alignment.LEADING).addGroup(Alignment.TRAILING, groupLayout.createSequentialGroup().addGap(13).addGroup(groupLayout.createParallelGroup(Alignment.TRAILING).addComponent(portfolioMasterPanel, Alignment.LEADING, -2, 556, -2).addComponent(statusPanel, Alignment.LEADING, -1, 556, 32767)).addContainerGap()));
        this.setLayout(groupLayout);
        // The auto-scroll and clear-log listeners are attached after the layout; each calls the
        // matching private handler.
        this.chckbxAutoScrollLog.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event) {
                AutomaticBuilderPanel.this.chckbxAutoScrollLogAction();
            }
        });
        this.btnClearLog.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event) {
                AutomaticBuilderPanel.this.btnClearLogAction();
            }
        });


    }

    /**
     * Edits in the conditions table cause no action here; the rows are read only when
     * computeAction or loadSettings calls getCustomConditions.
     */
    @Override
    public void tableChanged(TableModelEvent e)
    {

    }
}
