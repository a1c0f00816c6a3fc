// Part of the report engine stand-in: a result object (column) of a data provider in the dictionary.
package com.torvevia.rebean.wi.impl.engine;

import com.sap.sl.dictionary.DPExpression;
import com.sap.sl.dictionary.Qualification;

public class Expression implements DPExpression
{
    private final String m_dp;
    private final String m_column;
    private final Qualification m_qualification;

    Expression(String dp, String column, Qualification qualification)
    {
        m_dp = dp;
        m_column = column;
        m_qualification = qualification;
    }

    /** "dp id.column". */
    public String getID()
    {
        return m_dp + "." + m_column;
    }

    public String getName()
    {
        return m_column;
    }

    public String getDataSourceObjectID()
    {
        return m_column;
    }

    public Qualification getQualification()
    {
        return m_qualification;
    }

    public String toString()
    {
        return getID();
    }
}
