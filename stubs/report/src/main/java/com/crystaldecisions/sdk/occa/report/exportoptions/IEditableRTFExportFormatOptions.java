// Stand-in for the report SDK's editable RTF export options; each setter keeps its value by name.
package com.crystaldecisions.sdk.occa.report.exportoptions;

public interface IEditableRTFExportFormatOptions extends IFormatOptions
{
    default void setInsertPageBreaks(boolean value)
    {
        set("insertPageBreaks", value);
    }
}
