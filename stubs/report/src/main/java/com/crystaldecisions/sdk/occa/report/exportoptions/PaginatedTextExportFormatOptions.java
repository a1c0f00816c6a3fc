// Stand-in for the report SDK's paginated text export options.
package com.crystaldecisions.sdk.occa.report.exportoptions;

public class PaginatedTextExportFormatOptions extends FormatOptions implements IPaginatedTextExportFormatOptions
{
}
