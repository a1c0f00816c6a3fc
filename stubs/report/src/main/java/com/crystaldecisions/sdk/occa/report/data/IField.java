// Stand-in for the report SDK's field of a report.
package com.crystaldecisions.sdk.occa.report.data;

public interface IField
{
    String getFormulaForm();
}
