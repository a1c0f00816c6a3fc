// Stand-in for the report SDK's Excel export options.
package com.crystaldecisions.sdk.occa.report.exportoptions;

public class ExcelExportFormatOptions extends FormatOptions implements IExcelExportFormatOptions
{
}
