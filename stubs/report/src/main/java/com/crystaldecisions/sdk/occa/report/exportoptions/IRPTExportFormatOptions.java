// Stand-in for the report SDK's report file export options; each setter keeps its value by name.
package com.crystaldecisions.sdk.occa.report.exportoptions;

public interface IRPTExportFormatOptions extends IFormatOptions
{
    default void setDiscardUnselectedRecords(boolean value)
    {
        set("discardUnselectedRecords", value);
    }
}
