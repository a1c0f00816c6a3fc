// Stand-in for the report SDK's export options.
package com.crystaldecisions.sdk.occa.report.exportoptions;

public class ExportOptions implements IExportOptions
{
    private ReportExportFormat m_format;
    private Object m_formatOptions;

    public void setExportFormatType(ReportExportFormat format)
    {
        m_format = format;
    }

    public ReportExportFormat getExportFormatType()
    {
        return m_format;
    }

    public void setFormatOptions(Object options)
    {
        m_formatOptions = options;
    }

    public Object getFormatOptions()
    {
        return m_formatOptions;
    }
}
