// Stand-in for the semantic layer's condition part of a query.
package com.sap.sl.queryspec;

public interface ConditionPart
{
    /** The root of the condition tree, or null. */
    ConditionTreeNode getConditionTree();
}
