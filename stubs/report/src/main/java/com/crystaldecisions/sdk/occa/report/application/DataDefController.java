// Stand-in for the report SDK's controller of a report's data definition.
package com.crystaldecisions.sdk.occa.report.application;

import com.crystaldecisions.sdk.occa.report.data.DataDefinition;
import com.crystaldecisions.sdk.occa.report.data.IField;

public class DataDefController
{
    private final ReportClientDocument m_document;

    DataDefController(ReportClientDocument document)
    {
        m_document = document;
    }

    public DataDefinition getDataDefinition()
    {
        return m_document.definition();
    }

    public AlertController getAlertController()
    {
        return new AlertController(m_document);
    }

    public FilterController getRecordFilterController()
    {
        return new FilterController(getDataDefinition().getRecordFilter());
    }

    public FilterController getGroupFilterController()
    {
        return new FilterController(getDataDefinition().getGroupFilter());
    }

    public FilterController getViewTimeFilterController()
    {
        return new FilterController(getDataDefinition().getViewTimeFilter());
    }

    public ParameterFieldController getParameterFieldController()
    {
        return new ParameterFieldController(m_document);
    }

    public BurstingIndexController getBurstingIndexController()
    {
        return new BurstingIndexController(getDataDefinition());
    }

    /** The column field {name}, or null when the report has no such column. */
    public IField findFieldByFormulaForm(String formulaForm)
    {
        // Only the report's columns are matched here, ignoring case; in the SDK the formula form
        // also names formula fields as {@Name} and parameters as {?Name}, which give null in this
        // stub.
        for (String column : m_document.file().columns)
        {
            if (("{" + column + "}").equalsIgnoreCase(formulaForm))
            {
                return () -> "{" + column + "}";
            }
        }
        return null;
    }
}
