// Stand-in for the report engine's runtime exception: its message is the resource of its key
// (with the substitution values) in the default locale, or the message of the exception it wraps.
package com.crystaldecisions.reports.common;

import java.util.Locale;

public class CrystalRuntimeException extends RuntimeException
{
    protected String resourceKey;
    private final String m_rootCauseIdentifier;
    private final CrystalResourcesFactory m_factory;
    private final Object m_substitutions;

    public CrystalRuntimeException(String rci, String debugInfo, CrystalResourcesFactory factory, String key)
    {
        this(rci, debugInfo, factory, key, null, null);
    }

    public CrystalRuntimeException(String rci, String debugInfo, CrystalResourcesFactory factory, String key,
        Throwable cause)
    {
        this(rci, debugInfo, factory, key, null, cause);
    }

    public CrystalRuntimeException(String rci, String debugInfo, CrystalResourcesFactory factory, String key,
        Object substitutions)
    {
        this(rci, debugInfo, factory, key, substitutions, null);
    }

    public CrystalRuntimeException(String rci, String debugInfo, CrystalResourcesFactory factory, String key,
        Object substitutions, Throwable cause)
    {
        super(cause);
        m_rootCauseIdentifier = rci;
        m_factory = factory;
        resourceKey = key;
        m_substitutions = substitutions;
    }

    public CrystalRuntimeException(String rci, String debugInfo, CrystalException other)
    {
        this(rci, debugInfo, null, null, other.getMessage(), other);
    }

    public CrystalRuntimeException(String rci, String debugInfo, CrystalRuntimeException other)
    {
        this(rci, debugInfo, other.m_factory, other.resourceKey, other.m_substitutions, other);
    }

    public String getRootCauseIdentifier()
    {
        return m_rootCauseIdentifier;
    }

    public String getMessage()
    {
        if (m_factory == null)
        {
            return (String) m_substitutions;
        }
        Object[] values = m_substitutions instanceof Object[] ? (Object[]) m_substitutions
            : m_substitutions == null ? null : new Object[] {m_substitutions};
        return m_factory.getInstance(Locale.getDefault()).loadMessage(resourceKey, values);
    }
}
