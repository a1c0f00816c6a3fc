// Stand-in for the report SDK's XML export options; each setter keeps its value by name.
package com.crystaldecisions.sdk.occa.report.exportoptions;

public interface IXMLExportFormatOptions extends IFormatOptions
{
    default void setXMLExportSelection(String value)
    {
        set("xMLExportSelection", value);
    }
}
