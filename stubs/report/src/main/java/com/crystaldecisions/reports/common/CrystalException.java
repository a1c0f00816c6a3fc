// Stand-in for the report engine's checked exception with its root cause identifier.
package com.crystaldecisions.reports.common;

public class CrystalException extends Exception
{
    private final String m_rootCauseIdentifier;

    public CrystalException(String rootCauseIdentifier, String message, Throwable cause)
    {
        super(message, cause);
        m_rootCauseIdentifier = rootCauseIdentifier;
    }

    public String getRootCauseIdentifier()
    {
        return m_rootCauseIdentifier;
    }
}
