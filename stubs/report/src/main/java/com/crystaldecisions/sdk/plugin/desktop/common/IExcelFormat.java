// Stand-in for the SDK's options of the Excel format.
package com.crystaldecisions.sdk.plugin.desktop.common;

public interface IExcelFormat
{
    boolean isConstColWidthUsed();

    double getConstColWidth();

    int getBaseAreaType();

    int getBaseAreaGroupNum();

    int getExportPageHeaderFooter();

    boolean isPageBreakCreated();

    boolean isDateConvertedToString();

    boolean isGridlineShown();
}
