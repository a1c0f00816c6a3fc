// Stand-in for the SDK's internal view of a report object.
package com.crystaldecisions.sdk.plugin.desktop.report.internal;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IReportInternal
{
    void doRefreshProperties(boolean force, Object options) throws SDKException;
}
