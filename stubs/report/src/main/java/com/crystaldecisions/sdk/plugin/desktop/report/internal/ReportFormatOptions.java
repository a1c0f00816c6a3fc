// Stand-in for the SDK's export format of a report instance (its bag SI_PROCESSINFO.SI_FORMAT_INFO):
// SI_FORMAT (the format code) and SI_USE_REPORT_EXPORT_OPTIONS; the format's own options are read
// by ReportFormat from the same bag.
package com.crystaldecisions.sdk.plugin.desktop.report.internal;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.plugin.desktop.common.IReportFormatOptions;

public class ReportFormatOptions extends BagView implements IReportFormatOptions
{
    public ReportFormatOptions(PropertyBag bag, Object parent)
    {
        super(bag);
    }

    public int getFormat()
    {
        return integer("SI_FORMAT", 0);
    }

    public void setFormat(int format)
    {
        put("SI_FORMAT", format);
    }

    /** Word (2), PDF (3) and RTF (4) are page-based formats. */
    public Object getFormatInterface()
    {
        int format = getFormat();
        return format >= 2 && format <= 4 ? new PageReportFormat(m_bag) : new ReportFormat(m_bag);
    }

    public boolean isUseExportOptionsInReport()
    {
        return bool("SI_USE_REPORT_EXPORT_OPTIONS");
    }
}
