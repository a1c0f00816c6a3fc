// Stand-in for the report SDK's export options: the kind and its format options.
package com.crystaldecisions.sdk.occa.report.exportoptions;

public interface IExportOptions
{
    void setExportFormatType(ReportExportFormat format);

    ReportExportFormat getExportFormatType();

    void setFormatOptions(Object options);

    Object getFormatOptions();
}
