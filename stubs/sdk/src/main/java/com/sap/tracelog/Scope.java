// Stand-in for a trace log scope: logs its start and end through log4j.
package com.sap.tracelog;

import org.apache.log4j.Logger;

public class Scope
{
    public static class Scoper
    {
        private final String m_name;

        Scoper(String name)
        {
            m_name = name;
            Logger.getLogger(TraceLog.class).debug("enter " + name);
        }

        public void close()
        {
            Logger.getLogger(TraceLog.class).debug("leave " + m_name);
        }
    }

    public static class Builder
    {
        public Scoper scope(String name)
        {
            return new Scoper(name);
        }
    }
}
