// Stand-in for the multilingual library's locale names: a locale as "language_COUNTRY_variant"
// (Locale.toString), "SOURCE" for the source language.
package com.torvevia.multilingual.fallback;

import java.util.Locale;

public class LocaleConversion
{
    public static String fromJavaLocale(Locale locale)
    {
        return locale == null ? null : locale.toString();
    }

    public static Locale toJavaLocale(String name)
    {
        if (name == null)
        {
            return null;
        }
        String[] parts = name.split("_", 3);
        return new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
    }
}
