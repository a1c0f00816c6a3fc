// Part of the report SDK stand-in: the format options of an export, kept by name.
package com.crystaldecisions.sdk.occa.report.exportoptions;

import java.util.HashMap;
import java.util.Map;

public class FormatOptions implements IFormatOptions
{
    private final Map<String, Object> m_values = new HashMap<String, Object>();

    public void set(String name, Object value)
    {
        m_values.put(name, value);
    }

    public Object get(String name)
    {
        return m_values.get(name);
    }
}
