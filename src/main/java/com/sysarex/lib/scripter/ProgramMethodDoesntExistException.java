/*
 * Checked exception whose message quotes the name of the missing program method.
 */
package com.sysarex.lib.scripter;

public class ProgramMethodDoesntExistException extends Exception
{
    public ProgramMethodDoesntExistException(String methodName)
    {
        super("Program method '" + methodName + "' doesn't exist");
    }
}
