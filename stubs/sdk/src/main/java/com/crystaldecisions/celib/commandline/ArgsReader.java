// Stand-in for the SDK's command-line reader: "-name value" pairs and bare flags, later ones win.
package com.crystaldecisions.celib.commandline;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parses "-name value" pairs into a map; a bare "-name", or one followed by another dash token,
 * maps to null and reads as true; a repeated name keeps its last value.
 */
public class ArgsReader
{
    private final Map<String, String> m_args = new LinkedHashMap<String, String>();

    public ArgsReader(String[] args)
    {
        for (int i = 0; i < args.length; i++)
        {
            if (!args[i].startsWith("-"))
            {
                continue;
            }
            String name = args[i].substring(1);
            String value = null;
            if (i + 1 < args.length && !args[i + 1].startsWith("-"))
            {
                value = args[++i];
            }
            m_args.put(name, value);
        }
    }

    public String getArg(String name)
    {
        return m_args.get(name);
    }

    public String getArg(String name, String defaultValue)
    {
        String value = m_args.get(name);
        return value == null ? defaultValue : value;
    }

    public int getArg(String name, int defaultValue)
    {
        String value = m_args.get(name);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    public boolean getArg(String name, boolean defaultValue)
    {
        if (!m_args.containsKey(name))
        {
            return defaultValue;
        }
        String value = m_args.get(name);
        return value == null || Boolean.parseBoolean(value);
    }

    public Map<String, String> getArgs()
    {
        return m_args;
    }
}
