// Stand-in for the semantic layer's factory of operands.
package com.sap.sl.queryspec.util.factories;

import com.sap.sl.queryspec.Operand;

public class OperandFactory
{
    public static Operand createConstantOperand()
    {
        return new QuerySpecFactoryHelper.Constant();
    }

    public static Operand createHierarchicalConstantOperand()
    {
        return new QuerySpecFactoryHelper.Constant();
    }
}
