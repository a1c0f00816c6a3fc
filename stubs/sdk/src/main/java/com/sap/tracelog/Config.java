// Stand-in for the trace log's device configuration (read side).
package com.sap.tracelog;

public class Config
{
    public enum AssignMask
    {
        LogDir(1), LogLevel(2);

        private final int m_mask;

        AssignMask(int mask)
        {
            m_mask = mask;
        }

        public int mask()
        {
            return m_mask;
        }
    }

    String m_logdir = ".";
    LogLevel m_level = LogLevel.Low;
    int m_assignMask = AssignMask.LogDir.mask() | AssignMask.LogLevel.mask();

    public MutableConfig copy()
    {
        MutableConfig c = new MutableConfig();
        c.m_logdir = m_logdir;
        c.m_level = m_level;
        c.m_assignMask = m_assignMask;
        return c;
    }
}
