// Stand-in for the report engine's factory of message resources: the resource bundle of a base
// name, looked up with the thread's context class loader (the processing subsystem's loader).
package com.crystaldecisions.reports.common;

import java.util.Locale;
import java.util.ResourceBundle;

public class CrystalResourcesFactory
{
    private final String m_baseName;

    public CrystalResourcesFactory(String baseName)
    {
        m_baseName = baseName;
    }

    public CrystalResources getInstance(Locale locale)
    {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return new CrystalResources(ResourceBundle.getBundle(m_baseName, locale,
            loader == null ? getClass().getClassLoader() : loader));
    }
}
