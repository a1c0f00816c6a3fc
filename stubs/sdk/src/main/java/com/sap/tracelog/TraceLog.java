// Stand-in for the trace log's entry points, handing on to log4j.
package com.sap.tracelog;

import org.apache.log4j.Logger;

public class TraceLog
{
    public static class Channel
    {
        private final Logger m_logger;

        Channel(String name)
        {
            m_logger = Logger.getLogger("tracelog." + name);
        }

        public void println(Throwable t, String message)
        {
            m_logger.error(message, t);
        }

        public Scope.Builder scopeBuilder()
        {
            return new Scope.Builder();
        }

        public String title(String title)
        {
            return title;
        }
    }

    public static final Channel Error = new Channel("Error");
    public static final Channel M = new Channel("M");
}
