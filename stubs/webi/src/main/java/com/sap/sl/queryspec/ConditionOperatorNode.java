// Stand-in for the semantic layer's condition node combining its children.
package com.sap.sl.queryspec;

public interface ConditionOperatorNode extends ConditionTreeNode
{
}
