// Stand-in for the report SDK's PDF export options; each setter keeps its value by name.
package com.crystaldecisions.sdk.occa.report.exportoptions;

public interface IPDFExportFormatOptions extends IFormatOptions
{
    default void setCreateBookmarksFromGroupTree(boolean value)
    {
        set("createBookmarksFromGroupTree", value);
    }
}
