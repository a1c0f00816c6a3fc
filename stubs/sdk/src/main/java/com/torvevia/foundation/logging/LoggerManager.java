// Stand-in for the foundation library's logger factory: every logger hands on to log4j under the
// same name, whichever provider is set.
package com.torvevia.foundation.logging;

import org.apache.log4j.Logger;

public class LoggerManager
{
    private static String s_provider;

    public static void setProvider(String providerClassName)
    {
        s_provider = providerClassName;
    }

    public static ILogger getLogger(Class<?> c)
    {
        return getLogger(c.getName());
    }

    public static ILogger getLogger(String name)
    {
        final Logger log = Logger.getLogger(name);
        return new ILogger()
        {
            public void info(String m) { log.info(m); }
            public void info(String m, Throwable t) { log.info(m, t); }
            public void warn(String m) { log.warn(m); }
            public void warn(String m, Throwable t) { log.warn(m, t); }
            public void error(String m) { log.error(m); }
            public void error(String m, Throwable t) { log.error(m, t); }
            public void debug(String m) { log.debug(m); }
            public void debug(String m, Throwable t) { log.debug(m, t); }
            public boolean isInfoEnabled() { return log.isInfoEnabled(); }
            public boolean isDebugEnabled() { return log.isDebugEnabled(); }
            public void assertTrue(boolean c, String m) { if (!c) log.error("Assertion failed: " + m); }
            public boolean isErrorEnabled() { return log.isEnabledFor(org.apache.log4j.Level.ERROR); }
            public void error(Object m) { log.error(m); }
            public boolean isWarnEnabled() { return log.isEnabledFor(org.apache.log4j.Level.WARN); }
        };
    }
}
