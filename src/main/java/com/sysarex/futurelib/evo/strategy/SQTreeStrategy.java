/*
 * Pairs one candidate with its settings and turns its rules into a JDOM tree. getXml writes the
 * settings flags as attributes, then addRule emits each present rule as Condition slots, Action
 * and Exits. blockXml and programXml recurse through each block's inputs, so nested series and
 * condition nodes become nested Block elements named by class.
 */
package com.sysarex.futurelib.evo.strategy;

import com.sysarex.core.utils.XmlExportConfig;
import com.sysarex.futurelib.evo.block.Param;
import com.sysarex.futurelib.evo.block.exit.ExitBlock;
import com.sysarex.futurelib.evo.block.exit.ParametrizedExitBlock;
import com.sysarex.futurelib.evo.block.precomputed.PrecomputedBlock;
import com.sysarex.futurelib.evo.block.program.ProgramBlock;
import com.sysarex.futurelib.evo.population.Individual;
import com.sysarex.lib.results.SQOrderList;
import com.sysarex.lib.results.SQStrategy;
import com.sysarex.lib.settings.SQSettings;

import java.util.HashMap;
import java.util.Map;

import org.jdom2.Element;

/**
 * A strategy made of rule trees, written as the Strategy element that FileHandler reads back.
 */
public class SQTreeStrategy implements SQStrategy {

	private final Individual individual;
	private final SQSettings settings;
	private final SQOrderList tradesHistory = new SQOrderList();

	public SQTreeStrategy(Individual individual, SQSettings settings) {
		this.individual = individual;
		this.settings = settings;
	}

	@Override
	public SQSettings getSettings() {
		return settings;
	}

	/**
	 * Empty until a backtest fills it.
	 */
	@Override
	public SQOrderList getTradesHistory() {
		return tradesHistory;
	}

	public Element getXml(XmlExportConfig cfg) {
		Element elStrategy = new Element("Strategy");
		elStrategy.setAttribute("HasLongRule", String.valueOf(settings.hasLongRule()));
		elStrategy.setAttribute("HasShortRule", String.valueOf(settings.hasShortRule()));
		elStrategy.setAttribute("SymmetricEntries", String.valueOf(settings.generateSymmetricEntries()));
		elStrategy.setAttribute("SymmetricExits", String.valueOf(settings.generateSymmetricExits()));

		Element elRules = new Element("Rules");
		// The resulting nesting is Strategy, Individual, Rules, Rule.
		elStrategy.addContent(new Element("Individual").addContent(elRules));
		// Long is written before Short; a null rule leaves no Rule element, because addRule
		// returns at once.
		addRule(elRules, individual.rules.longEntryRule, "Long");
		addRule(elRules, individual.rules.shortEntryRule, "Short");
		return elStrategy;
	}

	private void addRule(Element elRules, Rule rule, String direction) {
		if (rule == null)
			return;

		Element elCondition = new Element("Condition");
		// Each slot becomes one Slot element holding its PrecomputedBlocks list and then its
		// Program tree, in slot order.
		for (Slot slot : rule.condition.slots) {
			Element elPrecomputed = new Element("PrecomputedBlocks");
			for (PrecomputedBlock block : slot.precomputedBlocks)
				elPrecomputed.addContent(new Element("PrecomputedBlock").addContent(blockXml(block, block.params, block.inputs)));
			Element elProgram = new Element("Program").addContent(programXml(slot.program));
			elCondition.addContent(new Element("Slot").addContent(elPrecomputed).addContent(elProgram));
		}

		Element elExits = new Element("Exits");
		// Only ParametrizedExitBlock subclasses pass params; other exits get a Block with just its
		// Class. Exits never write inputs.
		for (ExitBlock exit : rule.exits)
			elExits.addContent(blockXml(exit, exit instanceof ParametrizedExitBlock ? ((ParametrizedExitBlock) exit).params : null, null));

		// The action's params and input series are written the same way as a precomputed block's.
		Element elAction = new Element("Action").addContent(blockXml(rule.action, rule.action.params, rule.action.inputs));
		// Children are added as Condition, Action, Exits under a Rule whose Direction is Long or
		// Short.
		elRules.addContent(new Element("Rule").setAttribute("Direction", direction).addContent(elCondition).addContent(elAction).addContent(elExits));
	}

	/**
	 * Class attribute, then Params (Name, Type, Value), then the inputs as child blocks.
	 */
	private static Element blockXml(Object block, HashMap<String, Param> params, PrecomputedBlock[] inputs) {
		Element el = new Element("Block").setAttribute("Class", block.getClass().getName());
		if (params != null) {
			Element elParams = new Element("Params");
			// Params come out in HashMap iteration order. A value set as an int 14 is written as
			// "14", a double 14 as "14.0", and an unset one as "null".
			for (Param param : params.values())
				elParams.addContent(new Element("Param").setAttribute("Name", param.getName())
						.setAttribute("Type", String.valueOf(param.getType())).setAttribute("Value", String.valueOf(param.getValue())));
			el.addContent(elParams);
		}
		// Each input recurses with its own params and inputs, so a chain of series nests as deep
		// as it was built.
		if (inputs != null)
			for (PrecomputedBlock input : inputs)
				el.addContent(blockXml(input, input.params, input.inputs));
		return el;
	}

	private static Element programXml(ProgramBlock block) {
		Element el = new Element("Block").setAttribute("Class", block.getClass().getName());
		// Attributes go onto the Block itself; a key named Class replaces the class name set
		// above.
		if (block.attributes != null)
			for (Map.Entry<String, String> attribute : block.attributes.entrySet())
				el.setAttribute(attribute.getKey(), attribute.getValue());
		// Child nodes recurse in input order; program nodes never get a Params element.
		if (block.inputs != null)
			for (ProgramBlock input : block.inputs)
				el.addContent(programXml(input));
		return el;
	}
}
