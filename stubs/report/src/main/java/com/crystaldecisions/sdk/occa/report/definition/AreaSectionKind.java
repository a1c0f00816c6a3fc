// Stand-in for the report SDK's kinds of report areas.
package com.crystaldecisions.sdk.occa.report.definition;

public enum AreaSectionKind
{
    reportHeader, pageHeader, groupHeader, detail, groupFooter, pageFooter, reportFooter, wholeReport
}
