// Stand-in for the report SDK's parameter range value.
package com.crystaldecisions.sdk.occa.report.data;

public interface IParameterFieldRangeValue extends IParameterFieldValue
{
    void setBeginValue(IParameterFieldDiscreteValue value);

    void setEndValue(IParameterFieldDiscreteValue value);

    IParameterFieldDiscreteValue getBeginValue();

    IParameterFieldDiscreteValue getEndValue();
}
