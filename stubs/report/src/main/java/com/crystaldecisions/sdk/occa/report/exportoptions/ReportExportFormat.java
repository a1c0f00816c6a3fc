// Stand-in for the report SDK's kinds of export.
package com.crystaldecisions.sdk.occa.report.exportoptions;

public enum ReportExportFormat
{
    crystalReports, PDF, RTF, editableRTF, MSWord, XML, characterSeparatedValues, MSExcel, recordToMSExcel,
    recordToMSExcel2007, MHTML, paginatedTxt, paginatedTtx
}
