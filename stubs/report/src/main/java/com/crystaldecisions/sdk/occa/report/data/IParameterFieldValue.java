// Stand-in for the report SDK's parameter value (discrete or range).
package com.crystaldecisions.sdk.occa.report.data;

public interface IParameterFieldValue extends IValue
{
}
