// Stand-in for the report engine's message resources: a message pattern by key with its values.
package com.crystaldecisions.reports.common;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class CrystalResources
{
    private final ResourceBundle m_bundle;

    CrystalResources(ResourceBundle bundle)
    {
        m_bundle = bundle;
    }

    public String loadMessage(String key, Object[] values)
    {
        return MessageFormat.format(m_bundle.getString(key), values == null ? new Object[0] : values);
    }
}
