/*
 * Writes a strategy result group to a UTF-8 XML file and rebuilds one from such a file. Saving
 * builds a JDOM document whose StrategyFile root holds a Version attribute, the strategy's own XML
 * and an empty TestResults element, then writes it out. Loading parses the file with external
 * entities and external DTD loading turned off, then reads the Individual's Rules. Each rule's
 * condition slots, action and exits are rebuilt as a tree of block objects: the class of each
 * block is named in its Class attribute and created by reflection. Block parameters come from
 * Params children and are parsed into integer or double values according to their Type attribute.
 */
package com.sysarex.lib.files;

import com.sysarex.core.utils.XmlExportConfig;
import com.sysarex.futurelib.evo.ReflectionUtils;
import com.sysarex.futurelib.evo.block.Param;
import com.sysarex.futurelib.evo.block.action.ActionBlock;
import com.sysarex.futurelib.evo.block.exit.ExitBlock;
import com.sysarex.futurelib.evo.block.exit.ParametrizedExitBlock;
import com.sysarex.futurelib.evo.block.precomputed.PrecomputedBlock;
import com.sysarex.futurelib.evo.block.program.ProgramBlock;
import com.sysarex.futurelib.evo.population.Individual;
import com.sysarex.futurelib.evo.strategy.Condition;
import com.sysarex.futurelib.evo.strategy.Exits;
import com.sysarex.futurelib.evo.strategy.PrecomputedBlocks;
import com.sysarex.futurelib.evo.strategy.Rule;
import com.sysarex.futurelib.evo.strategy.Rules;
import com.sysarex.futurelib.evo.strategy.SQTreeStrategy;
import com.sysarex.futurelib.evo.strategy.Slot;
import com.sysarex.futurelib.evo.strategy.Slots;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.results.SQResultsGroup;
import com.sysarex.lib.settings.SQSettings;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.WriteAbortedException;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileHandler {
    public static final Logger Log = LoggerFactory.getLogger("FileHandler");
    
    /**
     * Lazily created shared instance; the class holds no other state than this and the logger, so
     * every method works only from its arguments.
     */
    private static FileHandler instance;

    public static FileHandler getInstance() {
        if (instance == null) {
            instance = new FileHandler();
        }
        return instance;
    }

    /**
     * Public entry that only delegates; any failure is logged at info level in saveToFileAs and
     * rethrown unchanged.
     */
    public void saveResultToFile(SQResultsGroup sr, String fileName) throws Exception {
        saveToFileAs(sr, fileName);
    }
    
    private void saveToFileAs(SQResultsGroup sr, String fileName) throws Exception {
        try {
            // The document is built before the file is touched, so a strategy that fails to
            // serialize leaves no new file behind.
            Document myDocument = createStrategyDoc(sr);
            
            // check write access
            File file = new File(fileName);
            try {
                // createNewFile returns false without error when the file already exists, so only
                // a real failure to create it reaches the catch. The error is then rewrapped as
                // WriteAbortedException with the parent directory path as its message.
                file.createNewFile();
            } catch (Exception ex) {
                String parentFileName = file.getAbsoluteFile().getParentFile().getAbsolutePath();
                throw new WriteAbortedException(parentFileName, ex);
            }

            BufferedWriter outputStream;
            // FileOutputStream truncates an existing file; the text is encoded explicitly as UTF8
            // rather than in the platform default charset.
            outputStream = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), "UTF8"));
            try {
                XMLOutputter outputter = new XMLOutputter();
                outputter.output(myDocument, outputStream);
            } finally {
                // Closing in finally releases the file even when the outputter fails midway;
                // closing also flushes the buffered writer, which is what puts the last bytes on
                // disk.
                outputStream.close();
            }
        } catch (Exception ex) {
            Log.info("Exception ",ex);
            throw ex;
        }
    }
    
    /**
     * Builds the document in memory without writing it, so it can be obtained without creating a
     * file; saveToFileAs serializes exactly this result.
     */
    public Document createStrategyDoc(SQResultsGroup sr) throws Exception
    {
        try {
            // A default XmlExportConfig is handed to the strategy's getXml, which alone decides
            // the content of the strategy element.
            XmlExportConfig cfg = new XmlExportConfig();
            
            // Create the root element
            Element elStrategyFile = new Element("StrategyFile");
            
            // create the document
            Document myDocument = new Document(elStrategyFile);

            // add version
            elStrategyFile.setAttribute(new Attribute("Version", MainApp.getAppVersion() + ""));

            // add strategy
            SQTreeStrategy strategy = (SQTreeStrategy) sr.getStrategy();
            // The group's strategy must be an SQTreeStrategy; otherwise the cast just above throws
            // ClassCastException, which is logged and rethrown like any other failure.
            Element elStrategy = strategy.getXml(cfg);
            elStrategyFile.addContent(elStrategy);
            
            // add test results
            Element results = new Element("TestResults");
            // TestResults is always written empty; nothing is ever put inside it here.
            elStrategyFile.addContent(results);
            
            return myDocument;

        } catch (Exception ex) {
            Log.info("Exception: ",ex);
            throw ex;
        }
    }
    
    /**
     * Reads and parses the file, then hands the whole document to loadStrategyDoc; nothing else is
     * taken from the file.
     */
    public SQResultsGroup loadResultFromFile(String fileName) throws Exception
    {
        SAXBuilder builder = new SAXBuilder();
        // do not resolve external entities or DTDs
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document document = null;

        BufferedReader inputStream;
        // Decoded as UTF8 to match what saveToFileAs writes.
        inputStream = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF8"));
        try {
            document = builder.build(inputStream);
        } finally {
            // Closed in finally so that a parse error does not leave the file handle open.
            inputStream.close();
        }
            
        return loadStrategyDoc(document);        
    }
    
    /**
     * The result is built from the root's Strategy child alone. When that child is missing,
     * getChild returns null and the call into createFromElement fails with a NullPointerException.
     */
    public SQResultsGroup loadStrategyDoc(Document document) throws Exception 
    {
        // parse root node
        Element rootNode = document.getRootElement();
        
        Element topStrategy = rootNode.getChild("Strategy");
        Element topResults  = rootNode.getChild("TestResults");
        Element topOrders   = rootNode.getChild("Orders");
        
        SQResultsGroup strategyResults = createFromElement(topStrategy);

        if (topStrategy.getAttributeValue("note") != null) {
        }

        return strategyResults;
    }

    /**
     * Expects a Strategy element with an Individual child, and inside that a Rules element whose
     * every child is a Rule with Direction Long or Short. When the four flag attributes are
     * missing, they default to long and short rules enabled and to symmetric entries and exits
     * disabled. The flags reach the strategy only through a fresh SQSettings.
     */
    private SQResultsGroup createFromElement(Element elStrategy) throws Exception { // create Long/Short strategy
        String strategyID = elStrategy.getAttributeValue("name");
        
        Element elIndividual, elRules;
        
        boolean hasLong = getBoolean(elStrategy, "HasLongRule", true);
        boolean hasShort = getBoolean(elStrategy, "HasShortRule", true);
        boolean symmetricEntries = getBoolean(elStrategy, "SymmetricEntries", false);
        boolean symmetricExits = getBoolean(elStrategy, "SymmetricExits", false);
        
        SQResultsGroup strategyResults = new SQResultsGroup();

        elIndividual = elStrategy.getChild("Individual");
        if (elIndividual == null) {
            throw new Exception("No Individual found!");
        }
        
        elRules = elIndividual.getChild("Rules");
        if (elRules == null) {
            throw new Exception("No Rules found!");
        }
        
        Rules rules = new Rules();
        
        // Every child must be named Rule, case-insensitively, or the whole load aborts. Direction
        // is compared case-sensitively, so "long" ends in Unknown rule direction. If two rules
        // share a direction, the later one is passed to the setter last.
        List lRules = elRules.getChildren();
        for (int j = 0; j < lRules.size(); j++) {
            Element elRule = (Element) lRules.get(j);
            
            if (!elRule.getName().equalsIgnoreCase("Rule")) {
                throw new Exception("No Rule found!");
            }
            
            Rule rule = parseRule(elRule);
            if (elRule.getAttributeValue("Direction").equals("Long")) {
                rules.setLongEntryRule(rule);
            } else if (elRule.getAttributeValue("Direction").equals("Short")) {
                rules.setShortEntryRule(rule);
            } else {
                throw new Exception("Unknown rule direction!");
            }
        }
        
        // The rules are wrapped in a new Individual even when they are empty or hold only one
        // direction.
        Individual individual = new Individual(rules);
        
        SQSettings s = new SQSettings();
        s.setTypeOfRules(hasLong, hasShort, symmetricEntries, symmetricExits);
        
        SQTreeStrategy strategy = new SQTreeStrategy(individual, s);

        strategyResults.setStrategy(strategy);
        
        return strategyResults;
    }

    /**
     * Boolean.parseBoolean yields true only for "true" in any case, so a present value such as
     * "yes" or "1" gives false rather than the default; the default applies only when the
     * attribute is absent.
     */
    private boolean getBoolean(Element el, String key, boolean defaultValue) {
        String val = el.getAttributeValue(key);
        if (val == null) {
            return defaultValue;
        }
        return Boolean.parseBoolean(val);
    }

    /**
     * Loads the class named in the XML without initializing it (the false argument), so no static
     * initializer runs before the type check. A class outside the expected hierarchy is rejected
     * before any constructor is looked up. For example, java.lang.String checked against
     * ActionBlock throws "Class java.lang.String is not a ActionBlock"; an unknown name raises
     * ClassNotFoundException.
     */
    private static <T> Class<? extends T> loadBlockClass(String className, Class<T> baseType) throws Exception {
        Class<?> cls = Class.forName(className, false, FileHandler.class.getClassLoader());
        if (!baseType.isAssignableFrom(cls)) {
            throw new Exception("Class " + className + " is not a " + baseType.getSimpleName());
        }
        return cls.asSubclass(baseType);
    }

    /**
     * A rule needs all three children. A missing Condition, Action or Exits element reaches its
     * parser as null and fails there on getChildren.
     */
    private Rule parseRule(Element elRule) throws Exception {
        Condition condition = parseCondition(elRule.getChild("Condition"));
        ActionBlock action = parseAction(elRule.getChild("Action"));
        Exits exits = parseExits(elRule.getChild("Exits"));
        
        return new Rule(condition, action, exits);
    }

    /**
     * Every child of Exits is parsed as one exit block, in document order; an empty Exits element
     * gives an empty Exits object.
     */
    private Exits parseExits(Element elExits) throws Exception {
        List children = elExits.getChildren();
        Exits exits = new Exits();
        for (int i = 0; i < children.size(); i++) {
            Element elExit = (Element) children.get(i);
            ExitBlock exit = parseExit(elExit);
            exits.add(exit);
        }
        return exits;
    }    

    private ExitBlock parseExit(Element elExit) throws Exception {
        String exitClassName = elExit.getAttributeValue("Class");
        if (exitClassName.equals("")) {
            throw new Exception("No Exit class name");
        }

        // The exit is created through the constructor that ReflectionUtils.findKnownConstructor
        // returns for no parameter types, and is invoked without arguments.
        Class exitClass = loadBlockClass(exitClassName, ExitBlock.class);
        Constructor constructor = ReflectionUtils.findKnownConstructor(exitClass);

        ExitBlock exitBlock = (ExitBlock) constructor.newInstance();
        
        // params
        Element elParams = elExit.getChild("Params");
        // An exit class that carries Params must be a ParametrizedExitBlock, or this cast throws
        // ClassCastException.
        if (elParams != null) {
            ((ParametrizedExitBlock) exitBlock).setParams(parseBlockParams(elParams));
        }        
        
        return exitBlock;
    }    
    
    /**
     * Only the first child of Action is parsed and returned; later siblings are never read. An
     * Action with no children throws "No action found!".
     */
    private ActionBlock parseAction(Element elAction) throws Exception {
        List children = elAction.getChildren();
        
        for (int i = 0; i < children.size(); i++) {
            Element elActionBlock = (Element) children.get(i);
            ActionBlock action = parseActionBlock(elActionBlock);
            return action;
        }
        
        throw new Exception("No action found!");
    }
    
    /**
     * Apart from an optional Params child, each child of an action block is a precomputed block
     * used as one of its inputs, in document order.
     */
    private ActionBlock parseActionBlock(Element elActionBlock) throws Exception {
        String actionClassName = elActionBlock.getAttributeValue("Class");
        if (actionClassName.equals("")) {
            throw new Exception("No Action class name");
        }

        Class actionClass = loadBlockClass(actionClassName, ActionBlock.class);
        Constructor constructor = ReflectionUtils.findKnownConstructor(actionClass);

        ActionBlock actionBlock = (ActionBlock) constructor.newInstance();
        
        // params
        Element elParams = elActionBlock.getChild("Params");
        if (elParams != null) {
            actionBlock.setParams(parseBlockParams(elParams));
        }
        
        // precomputed blocks
        List children = elActionBlock.getChildren();
        // Counting first sizes the inputs array exactly. For example, children A, Params, B give a
        // count of 2, so A goes to index 0 and B to index 1, while Params is skipped.
        int childrenExceptParams = countChildrenExceptParams(children);
        if (childrenExceptParams > 0) {
            PrecomputedBlock[] inputs = new PrecomputedBlock[childrenExceptParams];
            int count = 0;
            for (int i = 0; i < children.size(); i++) {
                Element elChildBlock = (Element) children.get(i);
                if (!elChildBlock.getName().equals("Params")) {
                    PrecomputedBlock childBlock = parsePrecomputedBlock(elChildBlock);
                    inputs[count++] = childBlock;
                }
            }
            // setInputs is called only when at least one child other than Params exists.
            actionBlock.setInputs(inputs);
        }
        
        return actionBlock;
    }

    /**
     * Each child of Condition becomes one Slot, in document order.
     */
    private Condition parseCondition(Element elCondition) throws Exception {
        List children = elCondition.getChildren();
        Slots slots = new Slots();
        for (int i = 0; i < children.size(); i++) {
            Element elSlot = (Element) children.get(i);
            Slot slot = parseSlot(elSlot);
            slots.add(slot);
        }
        
        return new Condition(slots);
    }

    /**
     * A slot pairs its PrecomputedBlocks list with one Program tree, and both children are
     * required.
     */
    private Slot parseSlot(Element elSlot) throws Exception {
        PrecomputedBlocks precomputedBlocks = parsePrecomputedBlocks(elSlot.getChild("PrecomputedBlocks"));
        ProgramBlock program = parseProgram(elSlot.getChild("Program"));
        
        return new Slot(precomputedBlocks, program);
    }

    /**
     * Program must have exactly one child, the root of the program tree; zero or two children
     * throw.
     */
    private ProgramBlock parseProgram(Element elProgram) throws Exception {
        List children = elProgram.getChildren();
        if (children.size() != 1) {
            throw new Exception("Strange number of childer for program!");
        }
        
        ProgramBlock programBlock = parseProgramBlock((Element) children.get(0));
        return programBlock;
    }

    /**
     * Builds the tree bottom-up: children are parsed recursively first so the parent can be
     * constructed with them. A leaf uses the no-argument constructor, and an inner node uses the
     * constructor taking ProgramBlock[], with its children in document order. Every child element
     * counts as an input here, since there is no Params handling.
     */
    private ProgramBlock parseProgramBlock(Element elProgramBlock) throws Exception {
        ProgramBlock[] inputs = null;

        List children = elProgramBlock.getChildren();
        if (children.size() > 0) {
            inputs = new ProgramBlock[children.size()];
            for (int i = 0; i < children.size(); i++) {
                Element elChildBlock = (Element) children.get(i);
                ProgramBlock childBlock = parseProgramBlock(elChildBlock);
                inputs[i] = childBlock;
            }
        }

        // The class name is read only after the whole subtree is built, so errors deeper in the
        // tree surface first.
        String className = elProgramBlock.getAttributeValue("Class");
        if (className.equals("")) {
            throw new Exception("No Program Block class name");
        }
        
        Class programBlockClass = loadBlockClass(className, ProgramBlock.class);
        ProgramBlock programBlock;
        if (inputs == null) {
            Constructor constructor = ReflectionUtils.findKnownConstructor(programBlockClass);
            programBlock = (ProgramBlock)constructor.newInstance();
        } else {
            Constructor<? extends ProgramBlock> constructor = 
                    ReflectionUtils.findKnownConstructor(programBlockClass, ProgramBlock[].class);
            programBlock = ReflectionUtils.invokeUncheckedArrayParams(constructor, inputs);

        }

        // All attributes except Class are handed to the block as strings; for example, Class="X"
        // Period="14" yields {Period=14}.
        programBlock.setAttributes(getAttributes(elProgramBlock));
        
        return programBlock;
    }

    /**
     * Returns null rather than an empty map when Class is the only attribute, so setAttributes
     * receives null for such blocks.
     */
    private HashMap<String, String> getAttributes(Element elProgramBlock) {
        HashMap<String, String> mapAttributes = new HashMap<String, String>();

        List attributes = elProgramBlock.getAttributes();
        for (int i = 0; i < attributes.size(); i++) {
            Attribute attribute = (Attribute) attributes.get(i);
            if (!attribute.getName().equals("Class")) {
                mapAttributes.put(attribute.getName(), attribute.getValue());
            }
        }
        
        if (mapAttributes.isEmpty()) {
            return null;
        } else {
            return mapAttributes;
        }
    }

    /**
     * Each child of PrecomputedBlocks is a wrapper whose first child is the actual block. An empty
     * list or an empty wrapper throws, and further children of a wrapper are never read.
     */
    private PrecomputedBlocks parsePrecomputedBlocks(Element elPrecomputedBlocks) throws Exception {
        List children = elPrecomputedBlocks.getChildren();
        if (children.size() == 0) {
            throw new Exception("No precomputed blocks found!");
        }
        
        PrecomputedBlocks precomputedBlocks = new PrecomputedBlocks();
        for (int i = 0; i < children.size(); i++) {
            Element elPrecomputedBlock = (Element) children.get(i);
            if (elPrecomputedBlock.getChildren().size() == 0) {
                throw new Exception("Precomputed block has no children!");
            }
            
            PrecomputedBlock precomputedBlock = parsePrecomputedBlock((Element) elPrecomputedBlock.getChildren().get(0));
            precomputedBlocks.add(precomputedBlock);
        }
        
        return precomputedBlocks;
    }

    /**
     * Same bottom-up build as for program blocks, but Params children are left out of the inputs
     * and applied after construction through setParams. A missing Class attribute gets the named
     * message here instead of a null failure.
     */
    private PrecomputedBlock parsePrecomputedBlock(Element elPrecomputedBlock) throws Exception {
        PrecomputedBlock[] inputs = null;

        List children = elPrecomputedBlock.getChildren();
        
        int childrenExceptParams = countChildrenExceptParams(children);
        if (childrenExceptParams > 0) {
            inputs = new PrecomputedBlock[childrenExceptParams];
            int count = 0;
            for (int i = 0; i < children.size(); i++) {
                Element elChildBlock = (Element) children.get(i);
                if (!elChildBlock.getName().equals("Params")) {
                    PrecomputedBlock childBlock = parsePrecomputedBlock(elChildBlock);
                    inputs[count++] = childBlock;
                }
            }
        }

        String className = elPrecomputedBlock.getAttributeValue("Class");
        if (className == null || className.equals("")) {
            throw new Exception("No Precomputed Block class name");
        }
        
        Class programBlockClass = loadBlockClass(className, PrecomputedBlock.class);
        PrecomputedBlock precomputedBlock;
        if (inputs == null) {
            Constructor constructor = ReflectionUtils.findKnownConstructor(programBlockClass);
            precomputedBlock = (PrecomputedBlock)constructor.newInstance();
        } else {
            Constructor<? extends PrecomputedBlock> constructor = 
                    ReflectionUtils.findKnownConstructor(programBlockClass, PrecomputedBlock[].class);
            precomputedBlock = ReflectionUtils.invokeUncheckedArrayParams(constructor, inputs);
        }
        
        // params
        Element elParams = elPrecomputedBlock.getChild("Params");
        if (elParams != null) {
            precomputedBlock.setParams(parseBlockParams(elParams));
        }
        
        return precomputedBlock;
    }

    /**
     * Counts children other than Params so that input arrays can be sized before they are filled.
     */
    private int countChildrenExceptParams(List children) {
        int count = 0;

        for (int i = 0; i < children.size(); i++) {
            Element elChildBlock = (Element) children.get(i);
            if (!elChildBlock.getName().equals("Params")) {
                count++;
            }
        }
        
        return count;
    }

    /**
     * Every child of Params becomes one Param keyed by its Name. With a duplicate Name the last
     * one wins, since HashMap.put replaces the earlier entry. An empty Params element throws.
     */
    private HashMap<String, Param> parseBlockParams(Element elParams) throws Exception {
        HashMap<String, Param> params = new HashMap<String, Param>();

        List children = elParams.getChildren();
        if (children.size() == 0) {
            throw new Exception("No params found!");
        }
        
        for (int i = 0; i < children.size(); i++) {
            Element elParam = (Element) children.get(i);
            Param param = parseParam(elParam);
            params.put(param.getName(), param);
        }
        
        return params;
    }

    /**
     * Type and Value must be present and numeric, or parsing throws. Any Type other than 0 is read
     * as a double: Type 0 with Value 14 stores the int 14, and Type 1 with Value 1.5 stores the
     * double 1.5.
     */
    private Param parseParam(Element elParam) {
        int paramType = Integer.parseInt(elParam.getAttributeValue("Type"));
        
        Param param = new Param(elParam.getAttributeValue("Name"), paramType);
        
        // type 0 is an integer parameter
        if (paramType == 0) {
            param.setValue(Integer.parseInt(elParam.getAttributeValue("Value")));
        } else {
            param.setValue(Double.parseDouble(elParam.getAttributeValue("Value")));
        }
        
        return param;
    }
}
