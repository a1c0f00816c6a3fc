// Stand-in for the report SDK's value.
package com.crystaldecisions.sdk.occa.report.data;

public interface IValue
{
    String computeText();
}
