package com.sysarex.lib.scripter;

import java.util.HashMap;

/**
 * Named program modules for scripts: modules register themselves, scripts get them by name and call their methods.
 */
public class Program implements ProgramInterface {

	private static final HashMap<String, Program> programs = new HashMap<String, Program>();

	private final ProgramInterface program;

	private Program(ProgramInterface program) {
		this.program = program;
	}

	/**
	 * A later registration under the same name replaces the earlier one.
	 */
	public static synchronized void register(String name, ProgramInterface program) {
		programs.put(name, new Program(program));
	}

	public static synchronized Program get(String name) throws ProgramDoesntExistException {
		Program p = programs.get(name);
		if (p == null)
			throw new ProgramDoesntExistException(name);
		return p;
	}

	@Override
	public Object call(String method, Object params) throws Exception {
		return program.call(method, params);
	}
}
