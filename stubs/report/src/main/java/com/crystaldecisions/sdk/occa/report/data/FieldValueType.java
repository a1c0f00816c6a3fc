// Stand-in for the report SDK's field value types, by their codes.
package com.crystaldecisions.sdk.occa.report.data;

public enum FieldValueType
{
    number(6), currency(7), bool(8), date(9), time(10), string(11), dateTime(15);

    private final int m_value;

    FieldValueType(int value)
    {
        m_value = value;
    }

    public int value()
    {
        return m_value;
    }
}
