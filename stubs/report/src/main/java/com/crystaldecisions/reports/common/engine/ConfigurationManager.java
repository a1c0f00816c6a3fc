// Stand-in for the report engine's configuration: properties read from the pushed text (properties
// file syntax) and set one by one.
package com.crystaldecisions.reports.common.engine;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import com.crystaldecisions.reports.common.engine.config.CrystalConfigException;

public class ConfigurationManager
{
    /** A configuration property name. */
    public static class Property
    {
        private final String m_key;

        Property(String key)
        {
            m_key = key;
        }

        public String getKey()
        {
            return m_key;
        }
    }

    public static final Property LOADED_BY_SERVER = new Property("loadedByServer");

    private final Map<String, Object> m_properties = new HashMap<String, Object>();

    public synchronized void pushPropertiesConfiguration(Reader reader) throws CrystalConfigException
    {
        Properties properties = new Properties();
        try
        {
            properties.load(reader);
        }
        catch (IOException | IllegalArgumentException e)
        {
            throw new CrystalConfigException("The configuration cannot be read: " + e.getMessage(), e);
        }
        for (String name : properties.stringPropertyNames())
        {
            m_properties.put(name, properties.getProperty(name));
        }
    }

    public synchronized void setProperty(String key, Object value)
    {
        m_properties.put(key, value);
    }

    public synchronized Object getProperty(String key)
    {
        return m_properties.get(key);
    }
}
