// Stand-in for the semantic layer's factory of comparison conditions.
package com.sap.sl.queryspec.util.factories;

import com.sap.sl.queryspec.BOQuery;
import com.sap.sl.queryspec.ComparisonCondition;
import com.sap.sl.queryspec.LogicalOperator;

public class ConditionFactory
{
    /** A new comparison in the query's conditions: the root, or ANDed with the former root. */
    public static ComparisonCondition createComparisonConditionNode(BOQuery query)
    {
        QuerySpecFactoryHelper.Query q = (QuerySpecFactoryHelper.Query) query;
        if (q.m_tree == null)
        {
            QuerySpecFactoryHelper.Comparison comparison = new QuerySpecFactoryHelper.Comparison();
            q.m_tree = comparison;
            return comparison;
        }
        return QuerySpecFactoryHelper.addComparisonConditionNode(query,
            QuerySpecFactoryHelper.createConditionOperatorNode(query, LogicalOperator.AND));
    }
}
