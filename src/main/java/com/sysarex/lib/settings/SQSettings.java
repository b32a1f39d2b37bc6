/*
 * Holds the configuration of a strategy-generating evolutionary run: population and selection
 * settings, rule and slot layout, weighted exit and action block pools, trading options, charts
 * and up to three out-of-sample periods. Callers fill it through setters and add methods, and the
 * run reads it back through getters. The Stop Loss and Profit Target requirement flags live among
 * the inherited extendable settings. checkCorrectness compares those flags against the exit
 * blocks, and it needs slot configurations to be set first. Only the extendable settings
 * round-trip through getXml and parseFromXml. clone copies the object and then shares its
 * transient collaborators by reference, except the two block pools, which get new containers.
 */
package com.sysarex.lib.settings;

import com.sysarex.core.settings.ParamCheck;
import com.sysarex.core.stats.type.StatsTypeSample;
import com.sysarex.futurelib.backtester.ChartDefinition;
import com.sysarex.futurelib.backtester.ChartDefinitions;
import com.sysarex.futurelib.evo.EvolutionOperators;
import com.sysarex.futurelib.evo.EvolutionaryOperator;
import com.sysarex.futurelib.evo.FitnessEvaluator;
import com.sysarex.futurelib.evo.TreeEvaluator;
import com.sysarex.futurelib.evo.block.BlockDef;
import com.sysarex.futurelib.evo.block.BlockDefs;
import com.sysarex.futurelib.evo.block.action.ActionBlock;
import com.sysarex.futurelib.evo.block.exit.ExitBlock;
import com.sysarex.futurelib.evo.random.RandomGenerator;
import com.sysarex.futurelib.evo.selection.RouletteWheelSelection;
import com.sysarex.futurelib.evo.selection.SelectionStrategy;
import com.sysarex.futurelib.evo.strategy.SlotConfiguration;
import com.sysarex.futurelib.evo.strategy.SlotConfigurations;
import com.sysarex.futurelib.evo.strategy.StrategyFactory;
import com.sysarex.futurelib.evo.termintion.TerminationCondition;
import com.sysarex.futurelib.evo.watchers.EvolutionWatcher;
import com.sysarex.futurelib.evo.watchers.EvolutionWatchers;
import com.sysarex.lib.exception.IncorrectParamsException;
import com.sysarex.lib.time.SQTime;
import com.sysarex.lib.utils.FlexibleSettings;
import com.sysarex.lib.utils.SQUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.jdom2.Element;

/**
 * Transient fields are left out of Java serialization and come back null after deserialization,
 * including those with initializers here.
 */
public class SQSettings extends FlexibleSettings implements Serializable {
    /**
     * Default selection is a roulette wheel, and setSelection replaces it. clone assigns this
     * reference into the copy explicitly.
     */
    private transient SelectionStrategy selectionStrategy = new RouletteWheelSelection();
    /**
     * addEvolutionOperator only appends, and getEvolutionOperators hands out this same object, so
     * callers can change it in place.
     */
    private transient EvolutionOperators evolutionaryOperators = new EvolutionOperators();
    /**
     * The defaults are 1 elite and 5 individuals. Both setters store any value without a range
     * check, so keeping elitismSize within populationSize is left to the caller.
     */
    private int elitismSize = 1;
    private int populationSize = 5;
    /**
     * The seed defaults to 1, so runs that never call setRandomSeed start from the same seed. It
     * is only stored here; randomNumberGenerator is set separately, and nothing in this class
     * links the two.
     */
    private long randomSeed = 1L;
    private transient RandomGenerator randomNumberGenerator;
    private transient StrategyFactory factory;
    private transient TreeEvaluator fitnessEvaluator;
    /**
     * Zero until setIslands is called.
     */
    private int numberOfIslands;
    /**
     * Final and kept in insertion order. getTerminalConditions copies it into an array.
     */
    private final ArrayList<TerminationCondition> terminationConditions = new ArrayList<>();
    /**
     * Appended by addWatcher. getEvolutionWatchers wraps this list in a new EvolutionWatchers on
     * every call.
     */
    private final ArrayList<EvolutionWatcher> watchers = new ArrayList<>();
    /**
     * Both directions are on by default. setTypeOfRules sets all four rule flags together, and
     * generateLongRule and hasLongRule read the same field, as does the short pair.
     */
    private boolean generateLongRule = true;
    private boolean generateShortRule = true;
    private boolean symmetricEntries = true;
    private boolean symmetricExits = true;
    /**
     * Stays 0 until setSlotsCount, which is the only method that changes it.
     */
    private int slotsCount;
    /**
     * Null until setSlotsCount or setSlotConfigurations is called. setSlotConfig and the Stop Loss
     * and Profit Target checks dereference it.
     */
    private transient SlotConfigurations slotConfigurations;
    private int reserveBars;
    /**
     * Each entry is a BlockDef that wraps a block with its weight and required flag. addExitBlock
     * puts only ExitBlock instances into exitBlocks.
     */
    private transient BlockDefs exitBlocks = new BlockDefs();
    private transient BlockDefs actionBlocks = new BlockDefs();
    /**
     * Not transient, so the option map travels with the object. setTradingOption stores Boolean
     * values.
     */
    private HashMap<String, Object> tradingOptions = new HashMap<>();
    private transient ChartDefinitions charts = new ChartDefinitions();
    private int evolutionType;
    /**
     * Stays at its default string until setOutputDatabank replaces it. Any value passed in is
     * stored as given.
     */
    private String outputDatabank = "UNKNOWN";
    private int strategyLogic = 1;
    /**
     * Each out-of-sample period stays null until set, and is otherwise a two-element array {from,
     * to}.
     */
    private SQTime []		oos1 = null;
    private SQTime []		oos2 = null;
    private SQTime []		oos3 = null;

    /**
     * Caches the recognizer built by getSampleTypeRecognizer. The out-of-sample setters and
     * clearOutOfSample do not reset it, so a recognizer built earlier keeps being returned.
     */
    private StatsTypeSample statsTypeSample = null;

    public SQSettings() {
    }

    public void setRandomSeed(long randomSeed) {
        this.randomSeed = randomSeed;
    }

    public void setPopulationSize(int populationSize) {
        this.populationSize = populationSize;
    }

    public void setElitismSize(int elitismSize) {
        this.elitismSize = elitismSize;
    }

    public void addEvolutionOperator(EvolutionaryOperator evolutionaryOperator) {
        this.evolutionaryOperators.add(evolutionaryOperator);
    }

    public void setSelection(SelectionStrategy selectionStrategy) {
        this.selectionStrategy = selectionStrategy;
    }

    public long getRandomSeed() {
        return this.randomSeed;
    }

    public void setRandomNumberGenerator(RandomGenerator randomNumberGenerator) {
        this.randomNumberGenerator = randomNumberGenerator;
    }

    public void setFactory(StrategyFactory factory) {
        this.factory = factory;
    }

    public void setFitnessEvaluator(TreeEvaluator fitnessEvaluator) {
        this.fitnessEvaluator = fitnessEvaluator;
    }

    public void setIslands(int numberOfIslands) {
        this.numberOfIslands = numberOfIslands;
    }

    public EvolutionOperators getEvolutionOperators() {
        return this.evolutionaryOperators;
    }

    public SelectionStrategy getSelectionStrategy() {
        return this.selectionStrategy;
    }

    public StrategyFactory getFactory() {
        return this.factory;
    }

    public FitnessEvaluator getFitnessEvaluator() {
        return this.fitnessEvaluator;
    }

    public RandomGenerator getRandomNumberGenerator() {
        return this.randomNumberGenerator;
    }

    public int getPopulationSize() {
        return this.populationSize;
    }

    public int getElitismSize() {
        return this.elitismSize;
    }

    public int getNumberOfIslands() {
        return this.numberOfIslands;
    }

    public void addTerminationCondition(TerminationCondition condition) {
        this.terminationConditions.add(condition);
    }

    public void addWatcher(EvolutionWatcher watcher) {
        this.watchers.add(watcher);
    }

    public EvolutionWatchers getEvolutionWatchers() {
        // A new EvolutionWatchers is built from the watchers list on each call, so callers get a
        // different wrapper object every time.
        return new EvolutionWatchers(this.watchers);
    }

    /**
     * Copies into a new array in the order the conditions were added, so changing the array leaves
     * these settings unchanged.
     */
    public TerminationCondition[] getTerminalConditions() {
        // The array is sized to the current list. For example, three added conditions give a
        // length-3 array whose index 0 holds the first one added; with no conditions the array is
        // empty, not null.
        TerminationCondition[] arr = new TerminationCondition[this.terminationConditions.size()];

        for(int i = 0; i < this.terminationConditions.size(); ++i) {
            arr[i] = (TerminationCondition)this.terminationConditions.get(i);
        }

        return arr;
    }

    public void setTypeOfRules(boolean longRule, boolean shortRule, boolean symmetricEntries, boolean symmetricExits) {
        this.generateLongRule = longRule;
        this.generateShortRule = shortRule;
        this.symmetricEntries = symmetricEntries;
        this.symmetricExits = symmetricExits;
    }

    public void setSlotsCount(int slotsCount) {
        // A positive count is required. This check runs before slotsCount or the configurations
        // are touched.
        ParamCheck.checkCorrect(slotsCount > 0, "Number of Slots must be bigger than 0!");
        this.slotsCount = slotsCount;
        // Replaces any earlier slot configurations. The loop fills every index with null so
        // setSlotConfig can later set each slot by index.
        this.slotConfigurations = new SlotConfigurations(slotsCount);

        // For example, slotsCount 3 yields entries 0, 1 and 2, all null, until setSlotConfig fills
        // them.
        for(int i = 0; i < slotsCount; ++i) {
            this.slotConfigurations.add(i, null);
        }

    }

    public int getSlotsCount() {
        return this.slotsCount;
    }

    /**
     * Needs setSlotsCount or setSlotConfigurations first. slotConfigurations has no initial value,
     * so calling this earlier throws NullPointerException.
     */
    public void setSlotConfig(int slotIndex, SlotConfiguration slotConfig) {
        // Replaces the entry at slotIndex, so a later call for the same index overwrites the
        // earlier configuration.
        this.slotConfigurations.set(slotIndex, slotConfig);
    }

    /**
     * slotsCount is not updated here, so getSlotsCount may differ from the number of
     * configurations given.
     */
    public void setSlotConfigurations(SlotConfigurations slotConfigurations) {
        this.slotConfigurations = slotConfigurations;
    }

    public SlotConfigurations getSlotConfigurations() {
        // Returns the stored object, which clones share. setSlotConfig through either settings
        // object changes both.
        return this.slotConfigurations;
    }

    public void setReserveBars(int reserveBars) {
        this.reserveBars = reserveBars;
    }

    public int getReserveBars() {
        return this.reserveBars;
    }

    /**
     * Exit blocks added through this overload are not required.
     */
    public void addExitBlock(ExitBlock exitBlock, int weight) {
        this.exitBlocks.add(new BlockDef(exitBlock, weight, false));
    }

    public void addExitBlock(ExitBlock exitBlock, int weight, boolean required) {
        // Blocks are appended, so adding the same block twice gives two entries.
        this.exitBlocks.add(new BlockDef(exitBlock, weight, required));
    }

    public BlockDefs getExitBlocks() {
        return this.exitBlocks;
    }

    public void addActionBlock(ActionBlock actionBlock, int weight, boolean required) {
        // Action blocks go into their own pool, separate from exit blocks, so the Stop Loss and
        // Profit Target checks never see them.
        this.actionBlocks.add(new BlockDef(actionBlock, weight, required));
    }

    public void addActionBlock(ActionBlock actionBlock, int weight) {
        this.addActionBlock(actionBlock, weight, false);
    }

    public BlockDefs getActionBlocks() {
        return this.actionBlocks;
    }

    public boolean generateLongRule() {
        return this.generateLongRule;
    }

    public boolean generateShortRule() {
        return this.generateShortRule;
    }

    /**
     * Stored as a byte among the extendable settings so that getXml writes it; 1 means required.
     */
    public void setSLRequired(boolean value) {
        this.set("SLRequired", (byte)(value ? 1 : 0));
    }

    public void setPTRequired(boolean value) {
        // Uses the same byte encoding as setSLRequired, under its own key.
        this.set("PTRequired", (byte)(value ? 1 : 0));
    }

    /**
     * A missing key reads as 0, so Stop Loss is not required by default.
     */
    public boolean isSLRequired() {
        byte val = this.getByte("SLRequired", (byte)0);
        // Only a positive stored byte means required; setSLRequired writes 1 or 0.
        return val > 0;
    }

    public boolean isPTRequired() {
        byte val = this.getByte("PTRequired", (byte)0);
        return val > 0;
    }

    /**
     * Checks Stop Loss before Profit Target and reports only the first problem. With neither flag
     * set it never throws.
     */
    public void checkCorrectness() throws IncorrectParamsException {
        // && short-circuits, so the block scan and its use of slotConfigurations run only when the
        // flag is set. With a flag set before any slots are configured, the scan throws
        // NullPointerException.
        if (this.isSLRequired() && !this.slBlockFound()) {
            throw new IncorrectParamsException("You have selected Stop Loss as required, but there is no Stop Loss exit block.");
        } else if (this.isPTRequired() && !this.ptBlockFound()) {
            throw new IncorrectParamsException("You have selected Profit Target as required, but there is no Profit Target exit block.");
        }
    }

    /**
     * The result depends only on exitBlocks, except that an empty slot list gives false. The cast
     * to ExitBlock holds because addExitBlock only stores ExitBlock instances.
     */
    private boolean slBlockFound() {
        Iterator slotIterator = this.slotConfigurations.iterator();

        while(slotIterator.hasNext()) {
            SlotConfiguration sc = (SlotConfiguration)slotIterator.next();
            Iterator blockIterator = this.exitBlocks.iterator();

            // With exit blocks [PT, SL] and two slots, the first slot's pass checks PT, then SL,
            // and returns true, so the second slot is never reached.
            while(blockIterator.hasNext()) {
                BlockDef b = (BlockDef)blockIterator.next();
                if (((ExitBlock)b.block).isSL()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same rule as slBlockFound, using isPT instead of isSL.
     */
    private boolean ptBlockFound() {
        Iterator slotIterator = this.slotConfigurations.iterator();

        while(slotIterator.hasNext()) {
            SlotConfiguration sc = (SlotConfiguration)slotIterator.next();
            Iterator blockIterator = this.exitBlocks.iterator();

            while(blockIterator.hasNext()) {
                BlockDef b = (BlockDef)blockIterator.next();
                if (((ExitBlock)b.block).isPT()) {
                    return true;
                }
            }
        }

        return false;
    }

    public void setTradingOption(String key, boolean value) {
        // The boolean is autoboxed to Boolean, the type that getTradingOptionBoolean casts back
        // to. An existing key is overwritten.
        this.tradingOptions.put(key, value);
    }

    /**
     * Returns the live map. Values put into it directly must be Boolean for
     * getTradingOptionBoolean to read them.
     */
    public HashMap<String, Object> getTradingOptions() {
        return this.tradingOptions;
    }

    /**
     * A missing key gives defaultValue. A key mapped to null throws NullPointerException on
     * unboxing, and a non-Boolean value throws ClassCastException.
     */
    public boolean getTradingOptionBoolean(String key, boolean defaultValue) {
        if (this.tradingOptions == null) {
            return defaultValue;
        } else {
            return !this.tradingOptions.containsKey(key) ? defaultValue : (Boolean)this.tradingOptions.get(key);
        }
    }

    public void addChart(ChartDefinition chart) {
        this.charts.add(chart);
    }

    public ChartDefinitions getCharts() {
        return this.charts;
    }

    public void setCharts(ChartDefinitions charts) {
        // Stores the given object itself, so later addChart and clearCharts calls act on the
        // caller's ChartDefinitions.
        this.charts = charts;
    }

    public void setEvolutionType(int evolutionType) {
        this.evolutionType = evolutionType;
    }

    public int getEvolutionType() {
        return this.evolutionType;
    }

    public String getOutputDatabank() {
        return this.outputDatabank;
    }

    public void setOutputDatabank(String name) {
        this.outputDatabank = name;
    }

    public void setStrategyLogic(int strategyLogic) {
        this.strategyLogic = strategyLogic;
    }

    public int getStrategyLogic() {
        return this.strategyLogic;
    }

    public boolean generateSymmetricEntries() {
        return this.symmetricEntries;
    }

    public boolean generateSymmetricExits() {
        return this.symmetricExits;
    }

    public boolean hasLongRule() {
        return this.generateLongRule;
    }

    public boolean hasShortRule() {
        return this.generateShortRule;
    }

    public void clearCharts() {
        // charts is shared with clones by reference, so clearing it here also empties the charts
        // of any copy and of the object a copy was made from.
        this.charts.clear();
    }

    public void clearOutOfSample() {
        // All three periods become null, as they were before any setter ran. statsTypeSample is
        // left as it is.
        oos1 = null;
        oos2 = null;
        oos3 = null;
    }
    
    /**
     * Sets the same period as setOutOfSample1.
     */
    public void setOutOfSample(SQTime oosFrom, SQTime oosTo) {
    	oos1 = new SQTime[] {oosFrom,oosTo};
    }
    
    public void setOutOfSample1(SQTime oosFrom, SQTime oosTo) {
    	// Both times are stored as given, with no ordering or null check, and the new array
    	// replaces any earlier one.
    	oos1 = new SQTime[] {oosFrom,oosTo};
    }

    public void setOutOfSample2(SQTime oosFrom, SQTime oosTo) {
    	oos2 = new SQTime[] {oosFrom,oosTo};
    }

    public void setOutOfSample3(SQTime oosFrom, SQTime oosTo) {
    	oos3 = new SQTime[] {oosFrom,oosTo};
    }
    
    public SQTime[] getOutOfSample1() {
    	// Returns the stored array itself, or null when the period is unset, so writing into the
    	// array changes these settings. The other two period getters behave the same way.
    	return oos1;
    }
    
    public SQTime[] getOutOfSample2() {
    	return oos2;
    }
    
    public SQTime[] getOutOfSample3() {
    	return oos3;
    }
    
    
    /**
     * Created on the first call from this settings object, then reused on later calls.
     */
    public StatsTypeSample getSampleTypeRecognizer()
    {
    	if( statsTypeSample == null )	
    				statsTypeSample = new StatsTypeSample(this);
    	
    	return statsTypeSample;
    }
    
    
    
    /**
     * Only the extendable settings go into the XML. Typed fields such as population size, slots,
     * blocks and out-of-sample periods are not written, and parseFromXml reads only the extendable
     * settings back.
     */
    public Element getXml() {
        Element elSettings = new Element("Settings");
        // The Stop Loss and Profit Target required flags are written here because they live among
        // the extendable settings.
        elSettings.addContent(this.getExtendableSettingsXml());
        return elSettings;
    }

    public void parseFromXml(Element elSettings) {
        // Fields that are not held among the extendable settings keep their current values.
        this.parseExtendableSettingsXml(elSettings);
    }

    @Override
    public SQSettings clone() {
        // deepClone produces the copy. Every assignment after it points a transient field of the
        // copy at this object's instance.
        SQSettings copy = (SQSettings)SQUtils.deepClone(this);
        // These objects are shared, not copied: addEvolutionOperator, setSlotConfig or addChart
        // called through either object is seen by both.
        copy.selectionStrategy = this.selectionStrategy;
        copy.evolutionaryOperators = this.evolutionaryOperators;
        copy.randomNumberGenerator = this.randomNumberGenerator;
        copy.factory = this.factory;
        copy.fitnessEvaluator = this.fitnessEvaluator;
        // setSlotsCount on either side replaces only that side's slot list, which ends the
        // sharing.
        copy.slotConfigurations = this.slotConfigurations;
        copy.charts = this.charts;
        // Exit and action blocks get fresh containers holding the same BlockDef instances. Adding
        // blocks to the copy leaves this object's pools unchanged, while each BlockDef itself
        // stays shared.
        copy.exitBlocks = new BlockDefs();
        Iterator exitIterator = this.exitBlocks.iterator();
        while(exitIterator.hasNext()) {
            copy.exitBlocks.add((BlockDef)exitIterator.next());
        }
        copy.actionBlocks = new BlockDefs();
        Iterator actionIterator = this.actionBlocks.iterator();
        while(actionIterator.hasNext()) {
            copy.actionBlocks.add((BlockDef)actionIterator.next());
        }
        return copy;
    }
}
