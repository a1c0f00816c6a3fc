// Stand-in for the import library's trace: M a message, S an exception that was sunk, L a fault of
// the program's logic; all go to log4j.
package com.torvevia.principalfileimport;

import org.apache.log4j.Logger;

public class PFITraceLog
{
    private static final Logger LOG = Logger.getLogger("com.torvevia.principalfileimport");

    public static void M(String message)
    {
        LOG.info(message);
    }

    public static void M(Throwable t)
    {
        LOG.info(t.toString(), t);
    }

    public static void S(Throwable t)
    {
        LOG.debug("sunk: " + t, t);
    }

    public static void L(String message)
    {
        LOG.error(message);
    }
}
