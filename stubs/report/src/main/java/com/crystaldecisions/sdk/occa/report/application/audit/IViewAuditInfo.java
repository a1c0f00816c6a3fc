// Stand-in for the report SDK's audit info of a view: the universes it used.
package com.crystaldecisions.sdk.occa.report.application.audit;

import java.util.Set;

public interface IViewAuditInfo
{
    Set<IViewUniverseInfo> getUniverseInfos();
}
