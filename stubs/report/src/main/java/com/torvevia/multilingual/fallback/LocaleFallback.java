// Stand-in for the multilingual library's locale fallback: a locale falls back to its language, and
// content for a locale comes from the first of the locale, its language and the fallbacks that the
// content has; failing those, from its source ("SOURCE").
package com.torvevia.multilingual.fallback;

import java.util.List;
import java.util.Set;

public class LocaleFallback
{
    public static final String SOURCE = "SOURCE";

    public static String localeToLanguage(String locale)
    {
        return locale.split("_", 2)[0];
    }

    /** The locale the others fall back to: the one with fewest parts, then the first by name. */
    public static String getFallbackByDominance(Set<String> locales)
    {
        String dominant = null;
        for (String locale : locales)
        {
            int parts = locale.split("_").length;
            if (dominant == null || parts < dominant.split("_").length
                || parts == dominant.split("_").length && locale.compareTo(dominant) < 0)
            {
                dominant = locale;
            }
        }
        return dominant;
    }

    /** The locale of the content shown for a locale: one that both available and visible hold. */
    public static String getFallbackForEntity(String locale, List<String> fallbacks, Set<String> available,
        Set<String> visible)
    {
        for (String candidate : new String[] {locale, localeToLanguage(locale)})
        {
            if (available.contains(candidate) && visible.contains(candidate))
            {
                return candidate;
            }
        }
        for (String fallback : fallbacks)
        {
            if (SOURCE.equals(fallback) || available.contains(fallback) && visible.contains(fallback))
            {
                return fallback;
            }
        }
        return SOURCE;
    }
}
