// Stand-in for the report SDK's controller of a filter's formula text.
package com.crystaldecisions.sdk.occa.report.application;

import com.crystaldecisions.sdk.occa.report.data.Filter;

public class FilterController
{
    private final Filter m_filter;

    FilterController(Filter filter)
    {
        m_filter = filter;
    }

    public String getFormulaText()
    {
        return m_filter.getText();
    }

    public void setFormulaText(String text)
    {
        m_filter.setText(text == null ? "" : text);
    }
}
