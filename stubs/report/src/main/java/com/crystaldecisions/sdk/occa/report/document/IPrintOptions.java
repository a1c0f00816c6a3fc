// Stand-in for the report SDK's page layout and printer options of a report.
package com.crystaldecisions.sdk.occa.report.document;

public interface IPrintOptions
{
    enum ScaleOptionType
    {
        AlwaysScale, ShrinkToFit, NoScale
    }

    Object clone(boolean deep);

    void setPrinterName(String name);

    void setDissociatePageSizeAndPrinterPaperSize(boolean dissociate);

    void setPaperSize(PaperSize size);

    void setPaperOrientation(PaperOrientation orientation);

    int getContentWidth();

    int getContentHeight();

    PageMargins getPageMargins();

    PaperSize getPaperSize();
}
