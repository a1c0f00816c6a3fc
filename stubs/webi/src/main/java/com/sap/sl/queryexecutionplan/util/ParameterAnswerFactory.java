// Stand-in for the semantic layer's factory of answers; an answer knows its parameter.
package com.sap.sl.queryexecutionplan.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.sap.sl.common.CommonFactory;
import com.sap.sl.common.Field;
import com.sap.sl.parameter.AnswerValue;
import com.sap.sl.parameter.FlatValue;
import com.sap.sl.parameter.HierarchicalValue;
import com.sap.sl.parameter.Interval;
import com.sap.sl.parameter.IntervalAnswer;
import com.sap.sl.parameter.MultiValueAnswer;
import com.sap.sl.parameter.Parameter;
import com.sap.sl.parameter.ParameterHelper;
import com.sap.sl.parameter.SelectionType;
import com.sap.sl.parameter.SingleValueAnswer;

public class ParameterAnswerFactory
{
    public static class Ans implements SingleValueAnswer, MultiValueAnswer, IntervalAnswer
    {
        private final Parameter m_parameter;
        private final SelectionType m_type;
        private final boolean m_skipped;
        private final List<AnswerValue> m_values;

        public Ans(Parameter parameter, SelectionType type, boolean skipped, AnswerValue... values)
        {
            m_parameter = parameter;
            m_type = type;
            m_skipped = skipped;
            m_values = new ArrayList<AnswerValue>(Arrays.asList(values));
        }

        public Parameter getParameter()
        {
            return m_parameter;
        }

        public boolean isSkipped()
        {
            return m_skipped;
        }

        public SelectionType getSelectionType()
        {
            return m_type;
        }

        public AnswerValue getAnswerValue()
        {
            return m_values.isEmpty() ? null : m_values.get(0);
        }

        public List<AnswerValue> getAnswerValues()
        {
            return m_values;
        }

        public Interval getInterval()
        {
            return new Interval()
            {
                public AnswerValue getLowValue()
                {
                    return m_values.get(0);
                }

                public AnswerValue getHighValue()
                {
                    return m_values.get(1);
                }
            };
        }

        /** The captions of the values, in order; none when skipped. */
        public List<String> captions()
        {
            List<String> captions = new ArrayList<String>();
            for (AnswerValue value : m_skipped ? new ArrayList<AnswerValue>() : m_values)
            {
                captions.add(value.getCaptionField() == null ? "" : value.getCaptionField().toString());
            }
            return captions;
        }

        public String toString()
        {
            return m_skipped ? "skipped" : m_type + captions().toString();
        }
    }

    public static Ans createAnswer(Parameter parameter)
    {
        return new Ans(parameter, parameter.getAnswerInformation().getSelectionType(), false);
    }

    public static Ans createSkippedAnswer(Parameter parameter)
    {
        return new Ans(parameter, parameter.getAnswerInformation().getSelectionType(), true);
    }

    public static Ans createSingleAnswer(Parameter parameter, AnswerValue value)
    {
        return new Ans(parameter, SelectionType.SINGLE_VALUE, false, value);
    }

    public static Ans createIntervalAnswer(Parameter parameter, AnswerValue low, AnswerValue high)
    {
        return new Ans(parameter, SelectionType.INTERVAL, false, low, high);
    }

    public static Ans createMultiAnswer(Parameter parameter)
    {
        return new Ans(parameter, SelectionType.MULTI_VALUE, false);
    }

    /** A value under the parent (null for a top value) with the caption. */
    public static HierarchicalValue createHierarchicalValue(HierarchicalValue parent, String caption)
    {
        List<FlatValue> path = new ArrayList<FlatValue>();
        if (parent != null)
        {
            path.addAll(parent.getValuePath());
            path.add(new ParameterHelper.Flat(parent.getCaptionField(), parent.getKeyField()));
        }
        Field field = CommonFactory.eINSTANCE.createField();
        field.setString(caption);
        return new ParameterHelper.Path(path, field, null);
    }
}
