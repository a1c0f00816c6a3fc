// Stand-in for the report SDK's formula of a filter or an alert condition: its text.
package com.crystaldecisions.sdk.occa.report.data;

public class Filter
{
    private String m_text;

    public Filter(String text)
    {
        m_text = text;
    }

    public String getText()
    {
        return m_text;
    }

    public void setText(String text)
    {
        m_text = text;
    }
}
