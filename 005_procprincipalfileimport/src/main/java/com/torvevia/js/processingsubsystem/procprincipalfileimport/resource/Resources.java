package com.torvevia.js.processingsubsystem.procprincipalfileimport.resource;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Helper class responsible for pulling strings from the ProcPFIResources resource bundle.
 */
public class Resources
{
    private static final String BUNDLE_BASE_NAME = "com.torvevia.js.processingsubsystem.procprincipalfileimport.resource.ProcPFIResources";

    private Resources()
    {
        // Blocks instantiation even through reflection; all members are static.
        throw new UnsupportedOperationException();
    }

    /**
     * Given a key and a set of (optional) message parameters, return the corresponding language specific string (International).
     *
     * @param key
     *            a message key from the resource bundle.
     * @param locale
     *            user's locale.
     * @param args
     *            optional set of message parameters.
     *
     * @return The corresponding string for this locale.
     */
    public static String getString(String key, Locale locale, Object... args)
    {
        return getStringIntl(key, ResourceBundle.getBundle(BUNDLE_BASE_NAME, locale), args);
    }

    /**
     * Given a key, resource bundle and a set of (optional) message parameters, return the corresponding language specific string (International).
     *
     * @param key
     *            a message key from the resource bundle.
     * @param bundle
     *            resource bundle.
     * @param args
     *            optional set of message parameters.
     *
     * @return The corresponding string from the resource bundle.
     */
    private static String getStringIntl(String key, ResourceBundle bundle, Object... args)
    {
        // A key absent from the bundle and its fallback chain throws MissingResourceException.
        String baseMsg = bundle.getString(key);
        // With no arguments the text is returned untouched, so quotes and braces stay literal;
        // with arguments MessageFormat applies, where a single quote must be doubled ("don''t") to
        // appear.
        return (0 == args.length) ? baseMsg : MessageFormat.format(baseMsg, args);
    }

    /**
     * Returning Resource Object.
     *
     * @param locale
     *            user's locale.
     */
    public static IStringResources getStringResources(Locale locale)
    {
        // The bundle is resolved once here, so every lookup through the returned object uses this
        // locale's bundle.
        final ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_BASE_NAME, locale);
        return new IStringResources()
        {
            public String getString(String key, Object... args)
            {
                return getStringIntl(key, bundle, args);
            }
        };
    }

    /**
     * Interface to allow for resource bundle lookups.
     */
    public interface IStringResources
    {
        public String getString(String key, Object... args);
    }
}
