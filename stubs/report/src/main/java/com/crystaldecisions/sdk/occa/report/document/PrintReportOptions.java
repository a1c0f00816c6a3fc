// Stand-in for the report SDK's options of one print job; its text lists them.
package com.crystaldecisions.sdk.occa.report.document;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

public class PrintReportOptions
{
    /** Pages from to (0 0: all pages). */
    public static class PageRange
    {
        private final int m_from;
        private final int m_to;

        public PageRange(int from, int to)
        {
            m_from = from;
            m_to = to;
        }

        public String toString()
        {
            return m_from + "-" + m_to;
        }
    }

    private String m_jobTitle;
    private String m_printerName;
    private int m_copies = 1;
    private final List<PageRange> m_pageRanges = new ArrayList<PageRange>();
    private String m_collation = "false";
    private boolean m_center;
    private boolean m_fitHorizontalPages;
    private IPrintOptions.ScaleOptionType m_scale;
    private Dimension m_paperDimension;
    private PaperSize m_paperSize;

    public void setJobTitle(String title)
    {
        m_jobTitle = title;
    }

    public void setPrinterName(String name)
    {
        m_printerName = name;
    }

    public String getPrinterName()
    {
        return m_printerName;
    }

    public void setNumberOfCopies(int copies)
    {
        m_copies = copies;
    }

    public void addPrinterPageRange(PageRange range)
    {
        m_pageRanges.add(range);
    }

    public void setCollated(boolean collated)
    {
        m_collation = Boolean.toString(collated);
    }

    public void setUsePrinterDefaultCollationOption(boolean useDefault)
    {
        m_collation = useDefault ? "printer default" : m_collation;
    }

    public void setCenter(boolean center)
    {
        m_center = center;
    }

    public void setFitHorizontalPages(boolean fit)
    {
        m_fitHorizontalPages = fit;
    }

    public void setScaleOption(IPrintOptions.ScaleOptionType scale)
    {
        m_scale = scale;
    }

    public void setPaperDimension(Dimension dimension)
    {
        m_paperDimension = dimension;
    }

    public void setPaperSize(PaperSize size)
    {
        m_paperSize = size;
    }

    public String toString()
    {
        return "job: " + m_jobTitle + "\ncopies: " + m_copies + "\npages: " + m_pageRanges + "\ncollated: " + m_collation
            + "\ncenter: " + m_center + "\nfit horizontal pages: " + m_fitHorizontalPages + "\nscale: " + m_scale
            + "\npaper: " + m_paperSize + " " + m_paperDimension.width + "x" + m_paperDimension.height + "\n";
    }
}
