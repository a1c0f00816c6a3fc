// Stand-in for the replication library's logger names: its classes and their callers log under
// one "federation" root, so one log4j setting covers them all.
package com.torvevia.framework.federation.common;

public class LoggerName
{
    public static final String ROOT = "com.torvevia.framework.federation";

    public static String getName(Class<?> c)
    {
        return ROOT + "." + c.getSimpleName();
    }
}
