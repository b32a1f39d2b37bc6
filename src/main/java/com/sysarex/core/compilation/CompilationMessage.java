package com.sysarex.core.compilation;

/**
 * One line of a compilation log: type 0 = information, 20 = error. line, column and
 * sourceCodePath stay null when the message concerns no place in a source.
 */
public class CompilationMessage {

	public int type;
	public String message;
	public Long line;
	public Long column;
	public String sourceCodePath;
}
