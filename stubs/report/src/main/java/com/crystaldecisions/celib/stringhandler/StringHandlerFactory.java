// Stand-in for the SDK's factory of string handlers.
package com.crystaldecisions.celib.stringhandler;

public class StringHandlerFactory
{
    private static final StringHandler s_default = new StringHandler();

    public static StringHandler getDefaultStringHandler()
    {
        return s_default;
    }
}
