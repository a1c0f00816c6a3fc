// Stand-in for the report SDK's RTF and Word export options.
package com.crystaldecisions.sdk.occa.report.exportoptions;

public class RTFWordExportFormatOptions extends FormatOptions implements IRTFWordExportFormatOptions, IPageBasedExportFormatOptions
{
}
