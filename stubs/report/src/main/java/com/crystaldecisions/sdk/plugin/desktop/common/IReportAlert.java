// Stand-in for the SDK's alert of a report instance and the event it fires.
package com.crystaldecisions.sdk.plugin.desktop.common;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IReportAlert
{
    String getName() throws SDKException;

    void setAlertsSelectionFormulas(String formula) throws SDKException;

    int getEventID() throws SDKException;
}
