// Stand-in for the report SDK's paper sizes: a code, 0 the printer's default, 256 a size of the
// user's own.
package com.crystaldecisions.sdk.occa.report.document;

public class PaperSize
{
    public static final PaperSize useDefault = new PaperSize(0);
    public static final PaperSize user = new PaperSize(256);

    private final int m_value;

    private PaperSize(int value)
    {
        m_value = value;
    }

    public static PaperSize from_int(int value)
    {
        return value == 0 ? useDefault : value == 256 ? user : new PaperSize(value);
    }

    public int value()
    {
        return m_value;
    }

    public String toString()
    {
        return Integer.toString(m_value);
    }
}
