// Stand-in for the report SDK's kinds of parameter values.
package com.crystaldecisions.sdk.occa.report.data;

public enum ParameterValueRangeKind
{
    discrete, range, discreteAndRange
}
