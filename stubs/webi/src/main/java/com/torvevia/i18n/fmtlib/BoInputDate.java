// Stand-in for the i18n library's date parser.
package com.torvevia.i18n.fmtlib;

import java.text.ParsePosition;
import java.util.Date;

import com.torvevia.i18n.timelib.BoCalendarTime;

public class BoInputDate
{
    private final BoFmtPattern m_pattern;

    private BoInputDate(BoFmtPattern pattern)
    {
        m_pattern = pattern;
    }

    public static BoInputDate createInstance(BoSettings settings, BoFmtPattern pattern)
    {
        return new BoInputDate(pattern);
    }

    /** False when the text is not a date of the pattern. */
    public boolean parse(String text, BoCalendarTime time, ParsePosition position)
    {
        Date date = m_pattern.m_format.parse(text, position);
        time.setDate(date);
        return date != null;
    }
}
