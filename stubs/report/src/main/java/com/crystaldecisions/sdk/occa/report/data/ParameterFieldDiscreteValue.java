// Stand-in for the report SDK's single parameter value.
package com.crystaldecisions.sdk.occa.report.data;

public class ParameterFieldDiscreteValue implements IParameterFieldDiscreteValue
{
    private Object m_value;

    public Object getValue()
    {
        return m_value;
    }

    public void setValue(Object value)
    {
        m_value = value;
    }

    public String computeText()
    {
        return String.valueOf(m_value);
    }
}
