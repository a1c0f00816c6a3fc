// Stand-in for the report SDK's HTML export options.
package com.crystaldecisions.sdk.occa.report.exportoptions;

public class HTMLExportFormatOptions extends FormatOptions implements IHTMLExportFormatOptions
{
}
