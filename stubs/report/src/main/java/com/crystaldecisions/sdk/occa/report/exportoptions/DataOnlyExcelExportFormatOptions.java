// Stand-in for the report SDK's data-only Excel export options.
package com.crystaldecisions.sdk.occa.report.exportoptions;

public class DataOnlyExcelExportFormatOptions extends FormatOptions implements IDataOnlyExcelExportFormatOptions
{
}
