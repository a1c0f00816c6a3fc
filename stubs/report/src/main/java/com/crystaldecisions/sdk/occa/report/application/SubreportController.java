// Stand-in for the report SDK's subreport controller: the subreports of the report file, none on
// demand.
package com.crystaldecisions.sdk.occa.report.application;

import java.util.ArrayList;

import com.crystaldecisions.sdk.occa.report.lib.IStrings;
import com.crystaldecisions.sdk.occa.report.lib.ReportSDKException;

public class SubreportController
{
    private static class Strings extends ArrayList<String> implements IStrings
    {
    }

    private static class Subreport extends ReportClientDocument implements ISubreportClientDocument
    {
        /**
         * The SDK answers from the subreport's on-demand setting, but here the answer is fixed.
         */
        public boolean getEnableOnDemand()
        {
            return false;
        }
    }

    private final ReportClientDocument m_document;

    SubreportController(ReportClientDocument document)
    {
        m_document = document;
    }

    public IStrings getSubreportNames()
    {
        Strings names = new Strings();
        names.addAll(m_document.file().subreports.keySet());
        return names;
    }

    public ISubreportClientDocument getSubreport(String name)
    {
        ReportFile file = m_document.file().subreports.get(name);
        if (file == null)
        {
            throw new ReportSDKException("The report has no subreport " + name + ".");
        }
        Subreport subreport = new Subreport();
        subreport.open(file);
        return subreport;
    }
}
