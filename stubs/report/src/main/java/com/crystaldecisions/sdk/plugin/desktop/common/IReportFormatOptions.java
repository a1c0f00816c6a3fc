// Stand-in for the SDK's export format of a report instance.
package com.crystaldecisions.sdk.plugin.desktop.common;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IReportFormatOptions
{
    int getFormat();

    void setFormat(int format) throws SDKException;

    /** The record of the format's options (IPDFFormat, ITextFormatCharacterSeparated, ...). */
    Object getFormatInterface();

    boolean isUseExportOptionsInReport();
}
