// Stand-in for the report SDK's database table: its qualified name (the name is its last part) and
// its connection.
package com.crystaldecisions.sdk.occa.report.data;

public class Table implements ITable
{
    private final String m_qualifiedName;
    private final TableConnection m_connection;

    public Table(String qualifiedName, IConnectionInfo connectionInfo)
    {
        m_qualifiedName = qualifiedName;
        m_connection = new TableConnection(connectionInfo);
    }

    public TableConnection getConnection()
    {
        return m_connection;
    }

    public String getQualifiedName()
    {
        return m_qualifiedName;
    }

    public String getName()
    {
        return m_qualifiedName.substring(m_qualifiedName.lastIndexOf('.') + 1);
    }
}
