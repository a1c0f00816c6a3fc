// Stand-in for the report SDK's parameter field: name, report name ("" for the main report), type,
// usage bits (1 in use, 2 not in use, 0x20 data fetching), prompt options and current values.
package com.crystaldecisions.sdk.occa.report.data;

public class ParameterField implements IParameterField
{
    private String m_name;
    private String m_reportName = "";
    private FieldValueType m_type = FieldValueType.string;
    private int m_usage;
    private boolean m_optional;
    private boolean m_allowMultiValue;
    private boolean m_allowNull;
    private Values m_values = new Values();

    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    public String getReportName()
    {
        return m_reportName;
    }

    public void setReportName(String reportName)
    {
        m_reportName = reportName;
    }

    public String getFormulaForm()
    {
        return "{?" + m_name + "}";
    }

    public Values getCurrentValues()
    {
        return m_values;
    }

    public void setCurrentValues(Values values)
    {
        m_values = values;
    }

    public FieldValueType getType()
    {
        return m_type;
    }

    public void setType(FieldValueType type)
    {
        m_type = type;
    }

    /**
     * Always discrete and with no setter, unlike the SDK's parameter field, whose kind can also be
     * set.
     */
    public ParameterValueRangeKind getValueRangeKind()
    {
        return ParameterValueRangeKind.discrete;
    }

    public int getUsage()
    {
        return m_usage;
    }

    public void setUsage(int usage)
    {
        m_usage = usage;
    }

    public boolean getIsOptionalPrompt()
    {
        return m_optional;
    }

    public void setIsOptionalPrompt(boolean optional)
    {
        m_optional = optional;
    }

    public boolean getAllowMultiValue()
    {
        return m_allowMultiValue;
    }

    public void setAllowMultiValue(boolean allowMultiValue)
    {
        m_allowMultiValue = allowMultiValue;
    }

    public boolean getAllowNullValue()
    {
        return m_allowNull;
    }

    public void setAllowNullValue(boolean allowNull)
    {
        m_allowNull = allowNull;
    }

    /** No edit mask: no parameter value is masked. */
    public String getEditMask()
    {
        return null;
    }
}
