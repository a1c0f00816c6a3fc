// Stand-in for the semantic layer's typed value field; toString gives its text.
package com.sap.sl.common;

import java.util.Date;

public class Field
{
    private Object m_value;

    public void setString(String value)
    {
        m_value = value;
    }

    public void setDate(Date value)
    {
        m_value = value;
    }

    public void setDouble(double value)
    {
        m_value = value;
    }

    public Date getDate()
    {
        return m_value instanceof Date ? (Date) m_value : null;
    }

    /** A whole number prints without a fraction. */
    public String toString()
    {
        if (m_value instanceof Double && (Double) m_value == Math.rint((Double) m_value))
        {
            return Long.toString(((Double) m_value).longValue());
        }
        return m_value == null ? "" : m_value.toString();
    }
}
