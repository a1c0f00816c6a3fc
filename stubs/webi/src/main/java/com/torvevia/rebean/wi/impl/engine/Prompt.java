// Part of the report engine stand-in: a prompt (parameter) of a data provider that selects rows on one column.
package com.torvevia.rebean.wi.impl.engine;

import java.util.ArrayList;
import java.util.List;

import com.sap.sl.parameter.Answer;
import com.sap.sl.parameter.AnswerInformation;
import com.sap.sl.parameter.AnswerLovInformation;
import com.sap.sl.parameter.AnswerValue;
import com.sap.sl.parameter.DataType;
import com.sap.sl.parameter.Parameter;
import com.sap.sl.parameter.ParameterHelper;
import com.sap.sl.parameter.SelectionType;
import com.sap.sl.queryexecutionplan.util.ParameterAnswerFactory;

public class Prompt implements Parameter, AnswerInformation
{
    final Query m_query;
    final String m_name;
    final String m_column;
    final SelectionType m_selection;
    final boolean m_optional;
    final List<String> m_defaults;
    List<String> m_previous;
    /** The answer given since the document was opened, or null. */
    ParameterAnswerFactory.Ans m_answer;

    Prompt(Query query, String name, String column, SelectionType selection, boolean optional, List<String> defaults,
        List<String> previous)
    {
        m_query = query;
        m_name = name;
        m_column = column;
        m_selection = selection;
        m_optional = optional;
        m_defaults = defaults;
        m_previous = previous;
    }

    public AnswerInformation getAnswerInformation()
    {
        return this;
    }

    public boolean isOptional()
    {
        return m_optional;
    }

    public String getIdentifier()
    {
        return m_name;
    }

    public String getDpId()
    {
        return m_query.m_id;
    }

    public DataType getDataType()
    {
        return DataType.get(m_query.isNumeric(m_column) ? 2 : 0);
    }

    public SelectionType getSelectionType()
    {
        return m_selection;
    }

    public Answer getPreviousAnswer()
    {
        return answer(m_previous);
    }

    public Answer getDefaultAnswer()
    {
        return answer(m_defaults);
    }

    public AnswerLovInformation getLovInformation()
    {
        return null;
    }

    private Answer answer(List<String> captions)
    {
        if (captions.isEmpty())
        {
            return null;
        }
        List<AnswerValue> values = new ArrayList<AnswerValue>();
        for (String caption : m_selection == SelectionType.SINGLE_VALUE ? captions.subList(0, 1) : captions)
        {
            values.add(ParameterHelper.createFlatValue(caption));
        }
        return new ParameterAnswerFactory.Ans(this, m_selection, false, values.toArray(new AnswerValue[0]));
    }

    /** The values a refresh uses: the answer given, else the previous answer, else the default. */
    List<String> values()
    {
        return m_answer != null ? m_answer.captions() : !m_previous.isEmpty() ? m_previous : m_defaults;
    }

    /** The test of the column against the values. */
    String operator()
    {
        return m_selection == SelectionType.SINGLE_VALUE ? "EQUAL" : m_selection == SelectionType.INTERVAL ? "BETWEEN" : "INLIST";
    }

    public String toString()
    {
        return m_name;
    }
}
