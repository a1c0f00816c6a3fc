// Stand-in for the SDK's parameter of a report instance.
package com.crystaldecisions.sdk.plugin.desktop.common;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.report.data.IParameterField;

public interface IReportParameter
{
    IParameterField getParameterField() throws SDKException;
}
