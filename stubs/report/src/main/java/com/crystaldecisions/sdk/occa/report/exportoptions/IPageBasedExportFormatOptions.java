// Stand-in for the report SDK's export options of page-based kinds: the pages exported; each setter keeps its value by name.
package com.crystaldecisions.sdk.occa.report.exportoptions;

public interface IPageBasedExportFormatOptions extends IFormatOptions
{
    default void setStartPageNumber(int value)
    {
        set("startPageNumber", value);
    }

    default void setEndPageNumber(int value)
    {
        set("endPageNumber", value);
    }
}
