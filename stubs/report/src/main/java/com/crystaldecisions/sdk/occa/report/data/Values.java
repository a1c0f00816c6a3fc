// Stand-in for the report SDK's list of values; "no value" is a state of its own, apart from an
// empty list.
package com.crystaldecisions.sdk.occa.report.data;

import java.util.ArrayList;

public class Values extends ArrayList<IValue>
{
    private boolean m_noValue;

    public boolean getIsNoValue()
    {
        return m_noValue;
    }

    public void setIsNoValue(boolean noValue)
    {
        m_noValue = noValue;
    }

    public String toString()
    {
        return m_noValue ? "(no value)" : super.toString();
    }
}
