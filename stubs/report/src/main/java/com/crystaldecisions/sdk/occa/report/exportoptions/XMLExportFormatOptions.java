// Stand-in for the report SDK's XML export options.
package com.crystaldecisions.sdk.occa.report.exportoptions;

public class XMLExportFormatOptions extends FormatOptions implements IXMLExportFormatOptions
{
}
