// Stand-in for the trace log's log4j appender: writes log4j events to standard error.
package com.sap.tracelog.log4j;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.PatternLayout;

public class TraceLogAppender extends ConsoleAppender
{
    public TraceLogAppender()
    {
        super(new PatternLayout("%d{HH:mm:ss,SSS} %-5p [%t] %c{1} - %m%n"), ConsoleAppender.SYSTEM_ERR);
    }

    public static void initLog4j()
    {
        org.apache.log4j.Logger.getRootLogger().removeAllAppenders();
    }
}
