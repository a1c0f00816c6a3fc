// Stand-in for the SDK's table prefix mapping of a report logon.
package com.crystaldecisions.sdk.plugin.desktop.common;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IReportTablePrefix
{
    String getTablePrefix() throws SDKException;

    void setTablePrefix(String prefix) throws SDKException;

    String getMappedTablePrefix() throws SDKException;

    boolean isUseMappedTablePrefix() throws SDKException;

    void setUseMappedTablePrefix(boolean use) throws SDKException;
}
