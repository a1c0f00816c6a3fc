// Stand-in for the SDK's printer options of a report instance (its bag SI_PROCESSINFO.SI_PRINTER_INFO):
// SI_ENABLED, SI_PRINTER_NAME, SI_PAGE_LAYOUT (0 as in the report, 1-4), SI_LANDSCAPE, SI_PAGE_SIZE,
// SI_PAGE_HEIGHT, SI_PAGE_WIDTH, SI_COPIES (1), SI_FROM_PAGE, SI_TO_PAGE, SI_COLLATION (0 no, 1 yes,
// 2 printer default), SI_CENTER, SI_FIT_HORIZONTAL, SI_SCALE (0 always, 1 shrink to fit, 2 none).
package com.crystaldecisions.sdk.plugin.desktop.report.internal;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.plugin.desktop.common.IReportPrinterOptions;

class PrinterOptions extends BagView implements IReportPrinterOptions
{
    PrinterOptions(PropertyBag bag)
    {
        super(bag);
    }

    public boolean isEnabled()
    {
        return bool("SI_ENABLED");
    }

    public String getPrinterName()
    {
        return string("SI_PRINTER_NAME");
    }

    public void setPrinterName(String name)
    {
        put("SI_PRINTER_NAME", name);
    }

    public int getPageLayout()
    {
        return integer("SI_PAGE_LAYOUT", 0);
    }

    public boolean isLandscapeMode()
    {
        return bool("SI_LANDSCAPE");
    }

    public int getPageSize()
    {
        return integer("SI_PAGE_SIZE", 0);
    }

    public int getPageHeight()
    {
        return integer("SI_PAGE_HEIGHT", 0);
    }

    public int getPageWidth()
    {
        return integer("SI_PAGE_WIDTH", 0);
    }

    public int getCopies()
    {
        return integer("SI_COPIES", 1);
    }

    public int getFromPage()
    {
        return integer("SI_FROM_PAGE", 0);
    }

    public int getToPage()
    {
        return integer("SI_TO_PAGE", 0);
    }

    public int getPrintCollationType()
    {
        return integer("SI_COLLATION", 0);
    }

    public boolean isPrintCenter()
    {
        return bool("SI_CENTER");
    }

    public boolean isFitHorizontalPages()
    {
        return bool("SI_FIT_HORIZONTAL");
    }

    public int getPrintScaleOption()
    {
        return integer("SI_SCALE", 0);
    }
}
