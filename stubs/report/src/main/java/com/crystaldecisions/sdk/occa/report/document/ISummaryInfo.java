// Stand-in for the report SDK's summary info of a report.
package com.crystaldecisions.sdk.occa.report.document;

public interface ISummaryInfo
{
    Object clone(boolean deep);

    void setTitle(String title);

    String getTitle();
}
