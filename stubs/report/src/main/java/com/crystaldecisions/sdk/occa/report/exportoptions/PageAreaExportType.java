// Stand-in for the report SDK's ways to export page areas to text.
package com.crystaldecisions.sdk.occa.report.exportoptions;

public enum PageAreaExportType
{
    asInReport, oncePerReport, doNotExport
}
