// Stand-in for the report SDK's subreport document.
package com.crystaldecisions.sdk.occa.report.application;

public interface ISubreportClientDocument extends IReportClientDocument
{
    boolean getEnableOnDemand();

    RowsetController getRowsetController();
}
