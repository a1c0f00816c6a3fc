// Stand-in for the report SDK's database controller: the report's tables and connections, logon
// and replacing a connection (its attributes, credentials and mapped table prefixes).
package com.crystaldecisions.sdk.occa.report.application;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.crystaldecisions.sdk.occa.report.data.ConnectionInfos;
import com.crystaldecisions.sdk.occa.report.data.IConnectionInfo;
import com.crystaldecisions.sdk.occa.report.data.IDatabase;
import com.crystaldecisions.sdk.occa.report.data.ITable;
import com.crystaldecisions.sdk.occa.report.data.Table;
import com.crystaldecisions.sdk.occa.report.lib.PropertyBag;
import com.crystaldecisions.sdk.occa.report.lib.ReportSDKException;

public class DatabaseController
{
    private final ReportClientDocument m_document;

    DatabaseController(ReportClientDocument document)
    {
        m_document = document;
    }

    public IDatabase getDatabase()
    {
        return () -> {
            List<ITable> tables = new ArrayList<ITable>();
            for (ReportFile.Source source : m_document.file().sources)
            {
                tables.add(source.table);
            }
            return tables;
        };
    }

    public ConnectionInfos getConnectionInfos(Object options)
    {
        ConnectionInfos connections = new ConnectionInfos();
        for (ReportFile.Source source : m_document.file().sources)
        {
            connections.add(source.connection);
        }
        return connections;
    }

    public void logon(IConnectionInfo connection, String userName, String password)
    {
        source(connection).logon(userName, password);
    }

    /**
     * The fields and options arguments are ignored in this stub. In the SDK, the options are
     * DBOptions flags that change how the new connection's tables are checked and qualified.
     */
    public void replaceConnection(IConnectionInfo oldConnection, IConnectionInfo newConnection, Object fields,
        PropertyBag tablePrefixes, int options)
    {
        ReportFile.Source source = source(oldConnection);
        source.connection.getAttributes().putAll(newConnection.getAttributes());
        String name = source.table.getQualifiedName();
        String prefix = name.substring(0, name.length() - source.table.getName().length());
        for (Map.Entry<Object, Object> mapping : tablePrefixes.entrySet())
        {
            if (prefix.equals(mapping.getKey()) || prefix.equals(mapping.getKey() + "."))
            {
                String mapped = String.valueOf(mapping.getValue());
                name = mapped + (mapped.isEmpty() || mapped.endsWith(".") ? "" : ".") + source.table.getName();
            }
        }
        source.table = new Table(name, source.connection);
        source.logon(newConnection.getUserName(), newConnection.getPassword());
    }

    private ReportFile.Source source(IConnectionInfo connection)
    {
        for (ReportFile.Source source : m_document.file().sources)
        {
            if (source.connection == connection)
            {
                return source;
            }
        }
        throw new ReportSDKException("The report has no such connection: " + connection.getAttributes());
    }
}
