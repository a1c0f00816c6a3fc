// Part of the report engine stand-in: a report of a document showing one data provider's rows, with its filter.
package com.torvevia.rebean.wi.impl.engine;

import com.torvevia.rebean.wi.model.reportspec.IFilterNode;
import com.torvevia.rebean.wi.model.reportspec.IRSReport;
import com.torvevia.rebean.wi.model.viewing.IReportNode;

public class Report implements IRSReport, IReportNode
{
    final int m_rid;
    final String m_id;
    final String m_name;
    final String m_dp;
    IFilterNode m_filter;

    Report(int rid, String id, String name, String dp)
    {
        m_rid = rid;
        m_id = id;
        m_name = name;
        m_dp = dp;
    }

    public int getRID()
    {
        return m_rid;
    }

    public Object getID()
    {
        return m_id;
    }

    public String toString()
    {
        return m_id;
    }
}
