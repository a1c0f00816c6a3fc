// Stand-in for the i18n library's format pattern.
package com.torvevia.i18n.fmtlib;

import java.text.DateFormat;

public class BoFmtPattern
{
    final DateFormat m_format;

    BoFmtPattern(DateFormat format)
    {
        m_format = format;
    }
}
