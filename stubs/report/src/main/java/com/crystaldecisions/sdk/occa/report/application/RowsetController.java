// Stand-in for the report SDK's rowset controller: a refresh discards the saved data, so the next
// use of the data reads the database (with the logons).
package com.crystaldecisions.sdk.occa.report.application;

import com.crystaldecisions.sdk.occa.report.data.ITotallerNode;

public class RowsetController
{
    private final ReportClientDocument m_document;

    RowsetController(ReportClientDocument document)
    {
        m_document = document;
    }

    public void refresh()
    {
        m_document.discardSavedData();
    }

    public void clearClientCaches()
    {
    }

    public ITotallerNode getTotallerNode(Object groupPath)
    {
        return () -> m_document.selectedRows().size();
    }

    public boolean isServerCacheFilled()
    {
        return !m_document.isDataDiscarded();
    }
}
