// Stand-in for the SDK's printer options of a report instance.
package com.crystaldecisions.sdk.plugin.desktop.common;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IReportPrinterOptions
{
    boolean isEnabled() throws SDKException;

    String getPrinterName() throws SDKException;

    void setPrinterName(String name) throws SDKException;

    int getPageLayout() throws SDKException;

    boolean isLandscapeMode() throws SDKException;

    int getPageSize() throws SDKException;

    int getPageHeight() throws SDKException;

    int getPageWidth() throws SDKException;

    int getCopies() throws SDKException;

    int getFromPage() throws SDKException;

    int getToPage() throws SDKException;

    int getPrintCollationType() throws SDKException;

    boolean isPrintCenter() throws SDKException;

    boolean isFitHorizontalPages() throws SDKException;

    int getPrintScaleOption() throws SDKException;
}
