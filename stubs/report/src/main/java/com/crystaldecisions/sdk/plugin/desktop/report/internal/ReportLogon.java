// Stand-in for the SDK's database logon of a report instance (a numbered bag of
// SI_PROCESSINFO.SI_LOGON_INFO): SI_SERVER, SI_DATABASE, SI_USER, SI_PASSWORD, SI_ORIGINAL_DATA_SOURCE
// (true unless 0: log on to the report's own data source), SI_LOGON_MODE, the custom data source
// SI_CUSTOM_SERVER, SI_CUSTOM_DATABASE, SI_CUSTOM_DLL, SI_CUSTOM_USER, SI_CUSTOM_PASSWORD, and the
// numbered bags of SI_TABLE_PREFIXES (SI_TABLE_PREFIX, SI_MAPPED_TABLE_PREFIX, SI_USE_MAPPED_TABLE_PREFIX).
package com.crystaldecisions.sdk.plugin.desktop.report.internal;

import java.util.LinkedHashSet;
import java.util.Set;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.occa.report.data.ConnectionInfo;
import com.crystaldecisions.sdk.occa.report.data.IConnectionInfo;
import com.crystaldecisions.sdk.plugin.desktop.common.IReportLogon;
import com.crystaldecisions.sdk.plugin.desktop.common.IReportTablePrefix;

public class ReportLogon extends BagView implements IReportLogon
{
    private static class TablePrefix extends BagView implements IReportTablePrefix
    {
        TablePrefix(PropertyBag bag)
        {
            super(bag);
        }

        public String getTablePrefix()
        {
            return text("SI_TABLE_PREFIX");
        }

        public void setTablePrefix(String prefix)
        {
            put("SI_TABLE_PREFIX", prefix);
        }

        public String getMappedTablePrefix()
        {
            return text("SI_MAPPED_TABLE_PREFIX");
        }

        public boolean isUseMappedTablePrefix()
        {
            return bool("SI_USE_MAPPED_TABLE_PREFIX");
        }

        public void setUseMappedTablePrefix(boolean use)
        {
            put("SI_USE_MAPPED_TABLE_PREFIX", use);
        }
    }

    ReportLogon(PropertyBag bag)
    {
        super(bag);
    }

    public boolean isOriginalDataSource()
    {
        return !m_bag.containsKey("SI_ORIGINAL_DATA_SOURCE") || bool("SI_ORIGINAL_DATA_SOURCE");
    }

    public void setOriginalDataSource(boolean original)
    {
        put("SI_ORIGINAL_DATA_SOURCE", original);
    }

    public Set<IReportTablePrefix> getReportTablePrefixes()
    {
        Set<IReportTablePrefix> prefixes = new LinkedHashSet<IReportTablePrefix>();
        for (PropertyBag prefix : numbered(m_bag.getPropertyBag("SI_TABLE_PREFIXES")))
        {
            prefixes.add(new TablePrefix(prefix));
        }
        return prefixes;
    }

    public int getReportLogonMode()
    {
        return integer("SI_LOGON_MODE", 0);
    }

    public String getServerName()
    {
        return text("SI_SERVER");
    }

    public void setServerName(String name)
    {
        put("SI_SERVER", name);
    }

    public void setDatabaseName(String name)
    {
        put("SI_DATABASE", name);
    }

    public IConnectionInfo getConnectionInfo()
    {
        ConnectionInfo connection = new ConnectionInfo();
        connection.getAttributes().putStringValue("Server Name", getServerName());
        connection.getAttributes().putStringValue("Database Name", text("SI_DATABASE"));
        connection.setUserName(string("SI_USER"));
        connection.setPassword(string("SI_PASSWORD"));
        return connection;
    }

    public String getCustomServerName()
    {
        return text("SI_CUSTOM_SERVER");
    }

    public String getCustomDatabaseName()
    {
        return text("SI_CUSTOM_DATABASE");
    }

    public String getCustomDatabaseDLLName()
    {
        return text("SI_CUSTOM_DLL");
    }

    public String getCustomUserName()
    {
        return string("SI_CUSTOM_USER");
    }

    /** The custom password as stored (the CMS stand-in stores it as plain text). */
    public String getEncryptedCustomPassword()
    {
        return string("SI_CUSTOM_PASSWORD");
    }

    public void setUserName(String name)
    {
        put("SI_USER", name);
    }

    public void setCustomUserName(String name)
    {
        put("SI_CUSTOM_USER", name);
    }

    public void setPassword(String password)
    {
        put("SI_PASSWORD", password);
    }

    public void setCustomPassword(String password)
    {
        put("SI_CUSTOM_PASSWORD", password);
    }
}
