// Part of the report engine stand-in: a data provider with its columns, source data (the database), result rows and query conditions.
package com.torvevia.rebean.wi.impl.engine;

import java.util.ArrayList;
import java.util.List;

import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.datasource.DataSource;
import com.sap.sl.datasource.DataSourceHeader;
import com.sap.sl.datasourceinfo.RepositoryDataSourceInfo;
import com.sap.sl.parameter.AnswerValue;
import com.sap.sl.queryspec.ConditionTreeNode;
import com.sap.sl.queryspec.LogicalOperator;
import com.sap.sl.queryspec.Operand;
import com.sap.sl.queryspec.QuerySpec;
import com.sap.sl.queryspec.util.factories.QuerySpecFactoryHelper;
import com.sap.sl.repository.item.info.CmsItemInfo;
import com.sap.sl.repository.item.info.RepositoryItemInfo;
import com.sap.sl.repository.item.info.RepositoryType;

public class Query implements DataProvider, DataSource, DataSourceHeader, RepositoryDataSourceInfo, CmsItemInfo
{
    final String m_id;
    final String m_name;
    final String m_cuid;
    final List<String> m_columns = new ArrayList<String>();
    final List<List<String>> m_data = new ArrayList<List<String>>();
    final List<List<String>> m_rows = new ArrayList<List<String>>();
    QuerySpec m_spec;

    Query(String id, String name, String cuid)
    {
        m_id = id;
        m_name = name;
        m_cuid = cuid;
        m_spec = new QuerySpecFactoryHelper.Spec(id);
    }

    public Object getID()
    {
        return m_id;
    }

    public String getName()
    {
        return m_name;
    }

    public DataSourceHeader getDataSourceHeader()
    {
        return this;
    }

    public Object getDataSourceInfo()
    {
        return this;
    }

    public RepositoryItemInfo getResourceInfo()
    {
        return this;
    }

    public RepositoryType getRepositoryType()
    {
        return m_cuid.isEmpty() ? RepositoryType.LOCAL : RepositoryType.CMS;
    }

    /** The universe the query reads. */
    public String getCuid()
    {
        return m_cuid;
    }

    /** A column whose source values are all numbers. */
    boolean isNumeric(String column)
    {
        int i = m_columns.indexOf(column);
        return i >= 0 && !m_data.isEmpty() && m_data.stream().allMatch(row -> Match.isNumber(row.get(i)));
    }

    /** Whether the source row passes the query's conditions. */
    boolean accepts(List<String> row)
    {
        return accepts(((QuerySpecFactoryHelper.Query) m_spec.getQueries().get(0)).getConditionTree(), row);
    }

    private boolean accepts(ConditionTreeNode node, List<String> row)
    {
        if (node instanceof QuerySpecFactoryHelper.Node)
        {
            QuerySpecFactoryHelper.Node n = (QuerySpecFactoryHelper.Node) node;
            boolean and = n.m_operator == LogicalOperator.AND;
            for (ConditionTreeNode child : n.m_children)
            {
                if (accepts(child, row) != and)
                {
                    return !and;
                }
            }
            return and || n.m_children.isEmpty();
        }
        if (node instanceof QuerySpecFactoryHelper.Comparison)
        {
            QuerySpecFactoryHelper.Comparison c = (QuerySpecFactoryHelper.Comparison) node;
            int column = m_columns.indexOf(c.m_item);
            List<String> values = new ArrayList<String>();
            for (Operand operand : c.m_operands)
            {
                for (AnswerValue value : ((QuerySpecFactoryHelper.Constant) operand).m_values)
                {
                    values.add(value.getCaptionField().toString());
                }
            }
            return column < 0 || Match.test(c.m_operator.name(), row.get(column), values);
        }
        return true;
    }

    public String toString()
    {
        return m_id;
    }
}
