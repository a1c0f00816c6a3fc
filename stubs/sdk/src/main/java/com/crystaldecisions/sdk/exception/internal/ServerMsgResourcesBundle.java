// Stand-in for the SDK's server message texts: short texts of our own, by resource id, from
// ServerMsgResources.properties beside this class. An unknown id gives null.
package com.crystaldecisions.sdk.exception.internal;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ServerMsgResourcesBundle
{
    public static String getString(int id, Locale locale)
    {
        try
        {
            return ResourceBundle.getBundle("com.crystaldecisions.sdk.exception.internal.ServerMsgResources",
                locale == null ? Locale.ROOT : locale).getString(Integer.toString(id));
        }
        catch (MissingResourceException e)
        {
            return null;
        }
    }
}
