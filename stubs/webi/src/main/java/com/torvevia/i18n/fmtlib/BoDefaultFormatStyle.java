// Stand-in for the i18n library's default format styles.
package com.torvevia.i18n.fmtlib;

public enum BoDefaultFormatStyle
{
    DF_DATE_TIME_INPUT
}
