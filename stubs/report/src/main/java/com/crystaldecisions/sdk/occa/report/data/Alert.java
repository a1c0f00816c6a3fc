// Stand-in for the report SDK's alert: a name, a condition formula, a message, and whether it is
// enabled; a triggered alert carries its message.
package com.crystaldecisions.sdk.occa.report.data;

public class Alert implements IAlert
{
    private final String m_name;
    private final Filter m_condition;
    private final String m_message;
    private boolean m_enable;
    private String m_triggeredMessage;

    public Alert(String name, String condition, String message, boolean enable)
    {
        m_name = name;
        m_condition = new Filter(condition);
        m_message = message;
        m_enable = enable;
    }

    public String getName()
    {
        return m_name;
    }

    public String getMessage()
    {
        return m_message;
    }

    public String getTriggeredMessage()
    {
        return m_triggeredMessage;
    }

    public Filter getAlertConditionFormula()
    {
        return m_condition;
    }

    public boolean isEnable()
    {
        return m_enable;
    }

    public void setEnable(boolean enable)
    {
        m_enable = enable;
    }

    public Object clone(boolean deep)
    {
        return triggered(m_triggeredMessage);
    }

    /** A copy of this alert carrying the triggered message. */
    public Alert triggered(String message)
    {
        Alert copy = new Alert(m_name, m_condition.getText(), m_message, m_enable);
        copy.m_triggeredMessage = message;
        return copy;
    }
}
