// Stand-in for the trace log's outgoing-call interceptors: hands the title on as the call context.
package com.sap.tracelog;

import org.apache.log4j.Logger;

public class Interceptors
{
    public static String beforeOutgoingCall(String title)
    {
        Logger.getLogger(Interceptors.class).debug("call " + title);
        return title;
    }

    public static void afterOutgoingCall(String context, String result)
    {
        Logger.getLogger(Interceptors.class).debug("returned " + context + " " + result);
    }
}
