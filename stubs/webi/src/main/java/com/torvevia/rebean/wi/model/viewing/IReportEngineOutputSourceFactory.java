// Stand-in for the report engine's factory of output sources (whole document or one report).
package com.torvevia.rebean.wi.model.viewing;

public interface IReportEngineOutputSourceFactory
{
    IReportEngineOutputSource createDocumentOutputSource();

    IReportEngineOutputSource createReportOutputSource(String reportId);
}
