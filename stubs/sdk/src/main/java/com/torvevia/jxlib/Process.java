// Stand-in for the native helper library's process information.
package com.torvevia.jxlib;

public class Process
{
    public static long GetPID()
    {
        return ProcessHandle.current().pid();
    }
}
