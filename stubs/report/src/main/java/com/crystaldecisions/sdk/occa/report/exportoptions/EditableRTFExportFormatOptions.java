// Stand-in for the report SDK's editable RTF export options.
package com.crystaldecisions.sdk.occa.report.exportoptions;

public class EditableRTFExportFormatOptions extends FormatOptions implements IEditableRTFExportFormatOptions, IPageBasedExportFormatOptions
{
}
