// Stand-in for the report SDK's report document (the main report or a subreport).
package com.crystaldecisions.sdk.occa.report.application;

public interface IReportClientDocument
{
    DataDefController getDataDefController();

    DatabaseController getDatabaseController();
}
