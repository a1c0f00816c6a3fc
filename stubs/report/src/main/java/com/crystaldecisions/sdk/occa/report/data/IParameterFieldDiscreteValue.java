// Stand-in for the report SDK's single parameter value.
package com.crystaldecisions.sdk.occa.report.data;

public interface IParameterFieldDiscreteValue extends IParameterFieldValue
{
    Object getValue();

    void setValue(Object value);
}
