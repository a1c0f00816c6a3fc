// Stand-in for the report engine's process-wide entry point: its configuration.
package com.crystaldecisions.reports.common.engine;

public class Engine
{
    private static final Engine s_default = new Engine();
    private final ConfigurationManager m_configurationManager = new ConfigurationManager();

    public static Engine getDefault()
    {
        return s_default;
    }

    public ConfigurationManager getConfigurationManager()
    {
        return m_configurationManager;
    }
}
