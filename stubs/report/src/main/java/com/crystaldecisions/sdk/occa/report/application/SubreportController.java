// Stand-in for the report SDK's subreport controller. The stand-in's report files have no
// subreports.
package com.crystaldecisions.sdk.occa.report.application;

import java.util.ArrayList;

import com.crystaldecisions.sdk.occa.report.lib.IStrings;
import com.crystaldecisions.sdk.occa.report.lib.ReportSDKException;

public class SubreportController
{
    private static class Strings extends ArrayList<String> implements IStrings
    {
    }

    public IStrings getSubreportNames()
    {
        return new Strings();
    }

    public ISubreportClientDocument getSubreport(String name)
    {
        throw new ReportSDKException("The report has no subreport " + name + ".");
    }
}
