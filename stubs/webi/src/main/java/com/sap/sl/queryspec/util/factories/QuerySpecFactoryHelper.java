// Stand-in for the semantic layer's query specification model and its condition factory.
package com.sap.sl.queryspec.util.factories;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.sap.sl.parameter.AnswerValue;
import com.sap.sl.queryspec.BOQuery;
import com.sap.sl.queryspec.ComparisonCondition;
import com.sap.sl.queryspec.ComparisonOperator;
import com.sap.sl.queryspec.ConditionOperatorNode;
import com.sap.sl.queryspec.ConditionPart;
import com.sap.sl.queryspec.ConditionTreeNode;
import com.sap.sl.queryspec.ConstantOperand;
import com.sap.sl.queryspec.HierarchicalConstantOperand;
import com.sap.sl.queryspec.LogicalOperator;
import com.sap.sl.queryspec.Operand;
import com.sap.sl.queryspec.QuerySpec;

public class QuerySpecFactoryHelper
{
    /** A specification of one query. */
    public static class Spec implements QuerySpec
    {
        private final List<BOQuery> m_queries = new ArrayList<BOQuery>();

        public Spec(String queryId)
        {
            m_queries.add(new Query(this, queryId));
        }

        public List<BOQuery> getQueries()
        {
            return m_queries;
        }
    }

    public static class Query implements BOQuery, ConditionPart
    {
        private final QuerySpec m_spec;
        private final String m_id;
        public ConditionTreeNode m_tree;

        Query(QuerySpec spec, String id)
        {
            m_spec = spec;
            m_id = id;
        }

        public String getIdentifier()
        {
            return m_id;
        }

        public Collection<ComparisonCondition> getConditions()
        {
            List<ComparisonCondition> conditions = new ArrayList<ComparisonCondition>();
            collect(m_tree, conditions);
            return conditions;
        }

        private static void collect(ConditionTreeNode node, List<ComparisonCondition> conditions)
        {
            if (node instanceof Comparison)
            {
                conditions.add((Comparison) node);
            }
            else if (node instanceof Node)
            {
                for (ConditionTreeNode child : ((Node) node).m_children)
                {
                    collect(child, conditions);
                }
            }
        }

        public QuerySpec getQuerySpec()
        {
            return m_spec;
        }

        public ConditionPart getConditionPart()
        {
            return this;
        }

        public ConditionTreeNode getConditionTree()
        {
            return m_tree;
        }
    }

    public static class Node implements ConditionOperatorNode
    {
        public final LogicalOperator m_operator;
        public final List<ConditionTreeNode> m_children = new ArrayList<ConditionTreeNode>();

        Node(LogicalOperator operator)
        {
            m_operator = operator;
        }

        public LogicalOperator getLogicalOperator()
        {
            return m_operator;
        }

        public String toString()
        {
            return m_operator + m_children.toString();
        }
    }

    public static class Comparison implements ComparisonCondition
    {
        public String m_item;
        public ComparisonOperator m_operator;
        public final List<Operand> m_operands = new ArrayList<Operand>();

        public void setItemIdentifier(String id)
        {
            m_item = id;
        }

        public void setComparisonOperator(ComparisonOperator operator)
        {
            m_operator = operator;
        }

        public List<Operand> getOperands()
        {
            return m_operands;
        }

        public LogicalOperator getLogicalOperator()
        {
            return null;
        }

        public String toString()
        {
            return m_item + " " + m_operator + " " + m_operands;
        }
    }

    /** A constant operand; its values are the members or answer values. */
    public static class Constant implements ConstantOperand, HierarchicalConstantOperand
    {
        public final List<AnswerValue> m_values = new ArrayList<AnswerValue>();

        public List<AnswerValue> getMembers()
        {
            return m_values;
        }

        public List<AnswerValue> getAnswerValues()
        {
            return m_values;
        }

        public String toString()
        {
            return m_values.toString();
        }
    }

    /** A new comparison under the node. */
    public static ComparisonCondition addComparisonConditionNode(BOQuery query, ConditionOperatorNode node)
    {
        Comparison comparison = new Comparison();
        ((Node) node).m_children.add(comparison);
        return comparison;
    }

    /** A new node that becomes the root of the query's conditions, over the former root. */
    public static ConditionOperatorNode createConditionOperatorNode(BOQuery query, LogicalOperator operator)
    {
        Query q = (Query) query;
        Node node = new Node(operator);
        if (q.m_tree != null)
        {
            node.m_children.add(q.m_tree);
        }
        q.m_tree = node;
        return node;
    }
}
