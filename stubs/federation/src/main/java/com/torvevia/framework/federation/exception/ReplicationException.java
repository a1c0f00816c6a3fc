// Stand-in for the replication library's exception: its text is a FederationResourceBundle text,
// given in the asked locale by getDetailMessage.
package com.torvevia.framework.federation.exception;

import java.util.Locale;

import com.crystaldecisions.celib.exception.CEException;
import com.torvevia.framework.federation.logging.FederationResourceBundle;

public class ReplicationException extends CEException
{
    private final String m_key;
    private final Object[] m_args;

    public ReplicationException(String key, Object... args)
    {
        this(null, key, args);
    }

    ReplicationException(Throwable cause, String key, Object... args)
    {
        super(FederationResourceBundle.format(key, Locale.getDefault(), args), cause);
        m_key = key;
        m_args = args;
    }

    public String getDetailMessage(Locale locale)
    {
        return FederationResourceBundle.format(m_key, locale, m_args);
    }

    /** Another replication of the same job holds its lock. */
    public static class ReplicationLockExists extends ReplicationException
    {
        public ReplicationLockExists(int jobID, String holder)
        {
            super("ERR_REPLICATION_LOCK_EXISTS", jobID, holder);
        }
    }

    public static class Unexpected extends ReplicationException
    {
        public Unexpected(Throwable cause)
        {
            super(cause, "ERR_UNEXPECTED", cause.getMessage());
        }

        public Unexpected(String message)
        {
            super("ERR_UNEXPECTED", message);
        }
    }
}
