// Stand-in for the SDK's database logon of a report instance.
package com.crystaldecisions.sdk.plugin.desktop.common;

import java.util.Set;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.report.data.IConnectionInfo;

public interface IReportLogon
{
    boolean isOriginalDataSource() throws SDKException;

    @SuppressWarnings("rawtypes")
    Set getReportTablePrefixes() throws SDKException;

    int getReportLogonMode() throws SDKException;

    String getServerName() throws SDKException;

    IConnectionInfo getConnectionInfo() throws SDKException;

    String getCustomServerName() throws SDKException;

    String getCustomDatabaseName() throws SDKException;

    String getCustomDatabaseDLLName() throws SDKException;

    void setUserName(String name) throws SDKException;

    void setCustomUserName(String name) throws SDKException;

    void setPassword(String password) throws SDKException;

    void setCustomPassword(String password) throws SDKException;
}
