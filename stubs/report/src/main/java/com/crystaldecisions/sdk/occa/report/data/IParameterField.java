// Stand-in for the report SDK's parameter field.
package com.crystaldecisions.sdk.occa.report.data;

public interface IParameterField
{
    String getName();

    String getReportName();

    String getFormulaForm();

    Values getCurrentValues();

    void setCurrentValues(Values values);

    boolean getAllowNullValue();

    FieldValueType getType();

    ParameterValueRangeKind getValueRangeKind();
}
