// Stand-in for the i18n library's date formatter: the locale's short date and medium time.
package com.torvevia.i18n.fmtlib;

import java.text.DateFormat;

import com.torvevia.i18n.timelib.BoCalendarTime;

public class BoDateFormat
{
    private final BoFmtPattern m_pattern;

    private BoDateFormat(BoFmtPattern pattern)
    {
        m_pattern = pattern;
    }

    public static BoDateFormat createInstance(BoSettings settings, BoDefaultFormatStyle style)
    {
        return new BoDateFormat(new BoFmtPattern(
            DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, settings.m_locale.m_locale)));
    }

    public BoFmtPattern getPattern()
    {
        return m_pattern;
    }

    public Object format(BoCalendarTime time)
    {
        return m_pattern.m_format.format(time.getDate());
    }
}
