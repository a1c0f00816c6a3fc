// Stand-in for the SDK's options of the data-only Excel format.
package com.crystaldecisions.sdk.plugin.desktop.common;

public interface IExcelDataOnlyFormat
{
    boolean isConstColWidthUsed();

    double getConstColWidth();

    int getBaseAreaType();

    int getBaseAreaGroupNum();

    boolean isFormatUsed();

    boolean isImageExported();

    boolean isWorksheetFuncUsed();

    boolean isColAlignmentMaintained();

    boolean isRelativeObjPositionMaintained();

    boolean isPageHeaderExported();

    boolean isPageHeaderSimplified();

    boolean isShowGroupOutlines();
}
