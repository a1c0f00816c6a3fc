// Stand-in for the report SDK's summary info: the report's title.
package com.crystaldecisions.sdk.occa.report.document;

public class SummaryInfo implements ISummaryInfo
{
    private String m_title;

    public SummaryInfo(String title)
    {
        m_title = title;
    }

    public Object clone(boolean deep)
    {
        return new SummaryInfo(m_title);
    }

    public void setTitle(String title)
    {
        m_title = title;
    }

    public String getTitle()
    {
        return m_title;
    }
}
