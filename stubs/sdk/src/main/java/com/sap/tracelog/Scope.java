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

        public void setResult(String result)
        {
            Logger.getLogger(TraceLog.class).debug(m_name + " result: " + result);
        }

        public void setError(String error)
        {
            Logger.getLogger(TraceLog.class).debug(m_name + " error: " + error);
        }
    }

    public static class Builder
    {
        private final StringBuilder m_args = new StringBuilder();

        public Scoper scope(String name)
        {
            return new Scoper(name + m_args);
        }

        public Builder arg(String name, Object value)
        {
            m_args.append(' ').append(name).append('=').append(value);
            return this;
        }

        public Builder var(String name, Object value)
        {
            return arg(name, value);
        }
    }
}
