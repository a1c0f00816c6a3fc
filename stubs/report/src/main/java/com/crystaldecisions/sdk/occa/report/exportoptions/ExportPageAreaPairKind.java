// Stand-in for the report SDK's ways to export page headers and footers to Excel.
package com.crystaldecisions.sdk.occa.report.exportoptions;

public enum ExportPageAreaPairKind
{
    noPageAreaPair, oncePerReport, forEachPage
}
