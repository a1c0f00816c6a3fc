// Stand-in for the report engine's report filter operand.
package com.torvevia.rebean.wi.model.reportspec;

public class FilterValue
{
    private final String m_value;

    public FilterValue(String value)
    {
        m_value = value;
    }

    public String getValue()
    {
        return m_value;
    }

    public String toString()
    {
        return m_value;
    }
}
