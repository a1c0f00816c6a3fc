// Stand-in for the report SDK's report options.
package com.crystaldecisions.sdk.occa.report.document;

public interface IReportOptions
{
    boolean getEnableSaveDataWithReport();

    void setEnableSaveDataWithReport(boolean enable);
}
