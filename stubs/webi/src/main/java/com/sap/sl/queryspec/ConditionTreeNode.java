// Stand-in for the semantic layer's condition tree node.
package com.sap.sl.queryspec;

public interface ConditionTreeNode
{
    /** The operator of a node combining others; null for a comparison. */
    LogicalOperator getLogicalOperator();
}
