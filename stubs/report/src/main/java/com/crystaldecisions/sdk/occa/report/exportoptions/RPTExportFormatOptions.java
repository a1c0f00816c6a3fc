// Stand-in for the report SDK's report file export options.
package com.crystaldecisions.sdk.occa.report.exportoptions;

public class RPTExportFormatOptions extends FormatOptions implements IRPTExportFormatOptions
{
}
