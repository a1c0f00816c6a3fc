// Stand-in for the report SDK's PDF export options.
package com.crystaldecisions.sdk.occa.report.exportoptions;

public class PDFExportFormatOptions extends FormatOptions implements IPDFExportFormatOptions, IPageBasedExportFormatOptions
{
}
