// Stand-in for the trace log's editable device configuration.
package com.sap.tracelog;

public class MutableConfig extends Config
{
    public void logdir(String dir)
    {
        m_logdir = dir;
    }

    public int assignMask()
    {
        return m_assignMask;
    }

    public void logLevel(LogLevel level)
    {
        m_level = level;
    }
}
