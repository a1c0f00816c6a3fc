// Stand-in for the report SDK's connection of a table.
package com.crystaldecisions.sdk.occa.report.data;

public class TableConnection
{
    private IConnectionInfo m_connectionInfo;

    public TableConnection(IConnectionInfo connectionInfo)
    {
        m_connectionInfo = connectionInfo;
    }

    public IConnectionInfo getConnectionInfo()
    {
        return m_connectionInfo;
    }

    public void setConnectionInfo(IConnectionInfo connectionInfo)
    {
        m_connectionInfo = connectionInfo;
    }
}
