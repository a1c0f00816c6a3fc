// Stand-in for the semantic layer's constant operand (plain values).
package com.sap.sl.queryspec;

import java.util.List;

import com.sap.sl.parameter.AnswerValue;

public interface ConstantOperand extends Operand
{
    List<AnswerValue> getMembers();
}
