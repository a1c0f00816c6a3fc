// Stand-in for the semantic layer's comparison of a result object with operands.
package com.sap.sl.queryspec;

import java.util.List;

public interface ComparisonCondition extends ConditionTreeNode
{
    void setItemIdentifier(String id);

    void setComparisonOperator(ComparisonOperator operator);

    List<Operand> getOperands();
}
