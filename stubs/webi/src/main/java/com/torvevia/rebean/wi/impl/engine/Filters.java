// Part of the report engine stand-in: report filter nodes and their test on a row.
package com.torvevia.rebean.wi.impl.engine;

import java.util.ArrayList;
import java.util.List;

import com.sap.sl.dictionary.DictionaryExpression;
import com.torvevia.rebean.wi.model.reportspec.FilterCombinationOperator;
import com.torvevia.rebean.wi.model.reportspec.FilterOperator;
import com.torvevia.rebean.wi.model.reportspec.FilterValue;
import com.torvevia.rebean.wi.model.reportspec.IDictionaryExpressionFilter;
import com.torvevia.rebean.wi.model.reportspec.IFilterContainer;
import com.torvevia.rebean.wi.model.reportspec.IFilterNode;
import com.torvevia.rebean.wi.model.reportspec.MovableList;

public class Filters
{
    static class Movable<T> extends ArrayList<T> implements MovableList<T>
    {
    }

    public static class Container implements IFilterContainer
    {
        private FilterCombinationOperator m_operator = FilterCombinationOperator.AND;
        private Movable<IFilterNode> m_nodes = new Movable<IFilterNode>();

        public void setCombinationOperator(FilterCombinationOperator operator)
        {
            m_operator = operator;
        }

        public FilterCombinationOperator getCombinationOperator()
        {
            return m_operator;
        }

        public MovableList<IFilterNode> getFilterNodes()
        {
            return m_nodes;
        }

        public Object clone()
        {
            Container copy = new Container();
            copy.m_operator = m_operator;
            for (IFilterNode node : m_nodes)
            {
                copy.m_nodes.add((IFilterNode) node.clone());
            }
            return copy;
        }

        public String toString()
        {
            return m_operator + m_nodes.toString();
        }
    }

    public static class ExpressionFilter implements IDictionaryExpressionFilter
    {
        private DictionaryExpression m_expression;
        private FilterOperator m_operator = FilterOperator.EQUAL;
        private Movable<FilterValue> m_values = new Movable<FilterValue>();

        public void setExpression(DictionaryExpression expression)
        {
            m_expression = expression;
        }

        public String getExpressionID()
        {
            return m_expression instanceof Expression ? ((Expression) m_expression).getID() : m_expression.getName();
        }

        public void setFilterOperator(FilterOperator operator)
        {
            m_operator = operator;
        }

        public FilterOperator getFilterOperator()
        {
            return m_operator;
        }

        public MovableList<FilterValue> getFilterValues()
        {
            return m_values;
        }

        public Object clone()
        {
            ExpressionFilter copy = new ExpressionFilter();
            copy.m_expression = m_expression;
            copy.m_operator = m_operator;
            copy.m_values.addAll(m_values);
            return copy;
        }

        public String toString()
        {
            return m_expression.getName() + " " + m_operator + " " + m_values;
        }
    }

    /** Whether the row of the data provider passes the filter; a filter on a column it lacks passes. */
    static boolean accepts(IFilterNode node, Query query, List<String> row)
    {
        if (node instanceof Container)
        {
            Container c = (Container) node;
            boolean and = c.m_operator == FilterCombinationOperator.AND;
            for (IFilterNode child : c.m_nodes)
            {
                if (accepts(child, query, row) != and)
                {
                    return !and;
                }
            }
            return and || c.m_nodes.isEmpty();
        }
        ExpressionFilter f = (ExpressionFilter) node;
        int column = query.m_columns.indexOf(f.m_expression.getName());
        List<String> values = new ArrayList<String>();
        f.m_values.forEach(v -> values.add(v.getValue()));
        return column < 0 || Match.test(f.m_operator.name(), row.get(column), values);
    }
}
