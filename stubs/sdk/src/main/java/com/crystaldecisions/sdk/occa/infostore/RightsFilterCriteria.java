// Stand-in for the SDK's filter of a rights view; the stand-in's views filter nothing.
package com.crystaldecisions.sdk.occa.infostore;

import java.util.Locale;

public class RightsFilterCriteria
{
    private Locale m_locale;

    public void setLocale(Locale locale)
    {
        m_locale = locale;
    }
}
