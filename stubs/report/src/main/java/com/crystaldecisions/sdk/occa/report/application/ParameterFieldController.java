// Stand-in for the report SDK's parameter controller: sets a parameter's current values.
package com.crystaldecisions.sdk.occa.report.application;

import com.crystaldecisions.sdk.occa.report.data.IParameterField;
import com.crystaldecisions.sdk.occa.report.data.IValue;
import com.crystaldecisions.sdk.occa.report.data.ParameterFieldDiscreteValue;
import com.crystaldecisions.sdk.occa.report.data.Values;
import com.crystaldecisions.sdk.occa.report.lib.ReportSDKException;

public class ParameterFieldController
{
    private final ReportClientDocument m_document;

    ParameterFieldController(ReportClientDocument document)
    {
        m_document = document;
    }

    /** Each value is a Values list, an IValue, or a plain value. */
    public void setCurrentValues(String reportName, String name, Object[] values)
    {
        // The report name argument is ignored, so only the main report's parameters are searched,
        // while the SDK uses that name to pick a subreport.
        for (IParameterField field : m_document.definition().getParameterFields())
        {
            if (field.getName().equalsIgnoreCase(name))
            {
                Values current = new Values();
                for (Object value : values)
                {
                    if (value instanceof Values)
                    {
                        current.addAll((Values) value);
                        current.setIsNoValue(((Values) value).getIsNoValue());
                    }
                    else if (value instanceof IValue)
                    {
                        current.add((IValue) value);
                    }
                    else
                    {
                        ParameterFieldDiscreteValue discrete = new ParameterFieldDiscreteValue();
                        discrete.setValue(value);
                        current.add(discrete);
                    }
                }
                field.setCurrentValues(current);
                return;
            }
        }
        throw new ReportSDKException("The report has no parameter " + name + ".");
    }
}
