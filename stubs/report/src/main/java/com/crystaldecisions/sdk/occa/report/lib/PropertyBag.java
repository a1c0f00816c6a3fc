// Stand-in for the report SDK's property bag: values by key in insertion order (a null key too).
package com.crystaldecisions.sdk.occa.report.lib;

import java.util.LinkedHashMap;

public class PropertyBag extends LinkedHashMap<Object, Object>
{
    public String getStringValue(String key)
    {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public void putStringValue(String key, String value)
    {
        put(key, value);
    }
}
