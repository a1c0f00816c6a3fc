// Stand-in for the report SDK's page layout and printer options: a letter page (12240 x 15840
// twips) with 360 twip margins unless the user's own paper size is set.
package com.crystaldecisions.sdk.occa.report.document;

public class PrintOptions implements IPrintOptions
{
    private String m_printerName = "";
    private String m_driverName = "";
    private String m_portName = "";
    private boolean m_dissociate;
    private PaperSize m_paperSize = PaperSize.useDefault;
    private PaperOrientation m_orientation = PaperOrientation.portrait;
    private int m_height = 15840;
    private int m_width = 12240;
    /**
     * Fixed at 360 twips on each side with no setter, unlike the SDK's print options, whose
     * margins can be set.
     */
    private final PageMargins m_margins = new PageMargins(360, 360, 360, 360);

    /**
     * Ignores deep: the copy is the same for either value.
     */
    public Object clone(boolean deep)
    {
        PrintOptions copy = new PrintOptions();
        copy.m_printerName = m_printerName;
        copy.m_driverName = m_driverName;
        copy.m_portName = m_portName;
        copy.m_dissociate = m_dissociate;
        copy.m_paperSize = m_paperSize;
        copy.m_orientation = m_orientation;
        copy.m_height = m_height;
        copy.m_width = m_width;
        return copy;
    }

    public void setPrinterName(String name)
    {
        m_printerName = name;
    }

    public void setDriverName(String name)
    {
        m_driverName = name;
    }

    public void setPortName(String name)
    {
        m_portName = name;
    }

    public void setDissociatePageSizeAndPrinterPaperSize(boolean dissociate)
    {
        m_dissociate = dissociate;
    }

    public void setPaperSize(PaperSize size)
    {
        m_paperSize = size;
    }

    public void setPaperOrientation(PaperOrientation orientation)
    {
        m_orientation = orientation;
    }

    public void setUserPaperSize(int heightTwips, int widthTwips)
    {
        m_height = heightTwips;
        m_width = widthTwips;
    }

    public int getContentWidth()
    {
        int width = m_orientation == PaperOrientation.landscape ? m_height : m_width;
        return width - m_margins.getLeft() - m_margins.getRight();
    }

    public int getContentHeight()
    {
        int height = m_orientation == PaperOrientation.landscape ? m_width : m_height;
        return height - m_margins.getTop() - m_margins.getBottom();
    }

    public PageMargins getPageMargins()
    {
        return m_margins;
    }

    public PaperSize getPaperSize()
    {
        return m_paperSize;
    }
}
