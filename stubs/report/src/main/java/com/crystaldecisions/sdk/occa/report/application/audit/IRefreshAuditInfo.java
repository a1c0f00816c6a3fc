// Stand-in for the report SDK's audit info of one data refresh.
package com.crystaldecisions.sdk.occa.report.application.audit;

import java.util.Collection;

public interface IRefreshAuditInfo
{
    String getQueryText();

    int getTotalRecordsRead();

    String getUniverseCuid();

    String getUniverseName();

    Collection<String> getQueryObjects();
}
