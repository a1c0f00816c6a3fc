// Stand-in for the report SDK's audit result of the last refresh.
package com.crystaldecisions.sdk.occa.report.application.audit;

import java.util.Collection;

public interface IAuditResult
{
    Collection<IRefreshAuditInfo> getRefreshAuditInfos();

    IViewAuditInfo getViewAuditInfo();
}
