// Stand-in for the semantic layer's data types, one instance per code (0 text, 2 number, 4 boolean, 5 date, 6 date-time).
package com.sap.sl.parameter;

public final class DataType
{
    private static final DataType[] TYPES = new DataType[8];

    private final int m_code;

    private DataType(int code)
    {
        m_code = code;
    }

    public static synchronized DataType get(int code)
    {
        if (TYPES[code] == null)
        {
            TYPES[code] = new DataType(code);
        }
        return TYPES[code];
    }

    public String toString()
    {
        return "DataType" + m_code;
    }
}
