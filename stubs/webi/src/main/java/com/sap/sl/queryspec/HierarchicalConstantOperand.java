// Stand-in for the semantic layer's constant operand of hierarchy values.
package com.sap.sl.queryspec;

import java.util.List;

import com.sap.sl.parameter.AnswerValue;

public interface HierarchicalConstantOperand extends Operand
{
    List<AnswerValue> getAnswerValues();
}
