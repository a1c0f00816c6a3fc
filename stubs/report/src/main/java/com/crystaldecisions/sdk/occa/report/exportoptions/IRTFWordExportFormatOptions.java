// Stand-in for the report SDK's RTF and Word export options; each setter keeps its value by name.
package com.crystaldecisions.sdk.occa.report.exportoptions;

public interface IRTFWordExportFormatOptions extends IFormatOptions
{
}
