// Stand-in for the i18n library's locale.
package com.torvevia.i18n.locale;

import java.util.Locale;

public class BoLocale
{
    public final Locale m_locale;

    private BoLocale(Locale locale)
    {
        m_locale = locale;
    }

    /** A locale such as "fr_FR"; null for an empty name. */
    public static BoLocale getInstance(String name)
    {
        return name == null || name.isEmpty() ? null : new BoLocale(Locale.forLanguageTag(name.replace('_', '-')));
    }
}
