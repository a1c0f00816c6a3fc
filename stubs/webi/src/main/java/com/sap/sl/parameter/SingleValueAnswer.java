// Stand-in for the semantic layer's one-value answer.
package com.sap.sl.parameter;

public interface SingleValueAnswer extends Answer
{
    AnswerValue getAnswerValue();
}
