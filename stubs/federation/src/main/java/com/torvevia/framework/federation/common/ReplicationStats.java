// Stand-in for the replication library's counts of what one replication did.
package com.torvevia.framework.federation.common;

public class ReplicationStats
{
    int m_added;
    int m_updated;
    int m_failed;
    int m_files;

    public void added()
    {
        m_added++;
    }

    public void updated()
    {
        m_updated++;
    }

    public void failed()
    {
        m_failed++;
    }

    public void fileCopied()
    {
        m_files++;
    }

    /** Added, updated and failed objects and copied files, in that order. */
    public Object[] counts()
    {
        return new Object[] {m_added, m_updated, m_failed, m_files};
    }
}
