// Stand-in for the report SDK's report options: whether data are saved with the report.
package com.crystaldecisions.sdk.occa.report.document;

public class ReportOptions implements IReportOptions
{
    private boolean m_saveData;

    public ReportOptions()
    {
    }

    public ReportOptions(IReportOptions options)
    {
        m_saveData = options.getEnableSaveDataWithReport();
    }

    public boolean getEnableSaveDataWithReport()
    {
        return m_saveData;
    }

    public void setEnableSaveDataWithReport(boolean enable)
    {
        m_saveData = enable;
    }
}
