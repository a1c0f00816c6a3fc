// Stand-in for the report SDK's HTML export options; each setter keeps its value by name.
package com.crystaldecisions.sdk.occa.report.exportoptions;

public interface IHTMLExportFormatOptions extends IFormatOptions
{
    default void setHasNavigatorBar(boolean value)
    {
        set("hasNavigatorBar", value);
    }

    default void setSeparatePages(boolean value)
    {
        set("separatePages", value);
    }
}
