// Stand-in for the i18n library's formatting settings of a locale.
package com.torvevia.i18n.fmtlib;

import com.torvevia.i18n.locale.BoLocale;

public class BoSettings
{
    final BoLocale m_locale;

    private BoSettings(BoLocale locale)
    {
        m_locale = locale;
    }

    public static BoSettings createInstance(BoLocale locale)
    {
        return new BoSettings(locale);
    }
}
