// Stand-in for the replication library's message texts (FederationResources.properties).
package com.torvevia.framework.federation.logging;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class FederationResourceBundle
{
    private static final String NAME = "com.torvevia.framework.federation.logging.FederationResources";

    public static String getString(String key, Locale locale)
    {
        return ResourceBundle.getBundle(NAME, locale, FederationResourceBundle.class.getClassLoader()).getString(key);
    }

    /** The text for key with {n} replaced by args[n]. */
    public static String format(String key, Locale locale, Object... args)
    {
        return new MessageFormat(getString(key, locale), locale).format(args);
    }
}
