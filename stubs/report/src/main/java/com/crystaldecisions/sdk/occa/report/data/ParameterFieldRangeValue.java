// Stand-in for the report SDK's parameter range value: from the begin value to the end value.
package com.crystaldecisions.sdk.occa.report.data;

public class ParameterFieldRangeValue implements IParameterFieldRangeValue
{
    private IParameterFieldDiscreteValue m_begin;
    private IParameterFieldDiscreteValue m_end;

    public void setBeginValue(IParameterFieldDiscreteValue value)
    {
        m_begin = value;
    }

    public void setEndValue(IParameterFieldDiscreteValue value)
    {
        m_end = value;
    }

    public IParameterFieldDiscreteValue getBeginValue()
    {
        return m_begin;
    }

    public IParameterFieldDiscreteValue getEndValue()
    {
        return m_end;
    }

    public String computeText()
    {
        return m_begin.computeText() + ".." + m_end.computeText();
    }
}
