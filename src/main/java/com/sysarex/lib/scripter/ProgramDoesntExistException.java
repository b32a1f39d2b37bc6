/*
 * Checked exception whose message quotes the missing program's name.
 */
package com.sysarex.lib.scripter;

public class ProgramDoesntExistException extends Exception
{
    public ProgramDoesntExistException(String programName)
    {
        super("Program '" + programName + "' doesn't exist");
    }
}
