// Stand-in for the report SDK's data definition of a report: its alerts, filters and parameters.
package com.crystaldecisions.sdk.occa.report.data;

import java.util.ArrayList;
import java.util.List;

public class DataDefinition
{
    private final Alerts m_alerts;
    private final Filter m_recordFilter;
    /**
     * This is empty for every report here, while the SDK's holds the report's own group selection
     * formula.
     */
    private final Filter m_groupFilter = new Filter("");
    private final Filter m_viewTimeFilter = new Filter("");
    private final List<IParameterField> m_parameterFields;
    private final List<IField> m_burstingIndexes = new ArrayList<IField>();

    public DataDefinition(Alerts alerts, String recordFormula, List<IParameterField> parameterFields)
    {
        m_alerts = alerts;
        m_recordFilter = new Filter(recordFormula);
        m_parameterFields = parameterFields;
    }

    public Alerts getAlerts()
    {
        return m_alerts;
    }

    public Filter getRecordFilter()
    {
        return m_recordFilter;
    }

    public Filter getGroupFilter()
    {
        return m_groupFilter;
    }

    public Filter getViewTimeFilter()
    {
        return m_viewTimeFilter;
    }

    public List<IParameterField> getParameterFields()
    {
        return m_parameterFields;
    }

    public List<IField> getBurstingIndexes()
    {
        return m_burstingIndexes;
    }
}
