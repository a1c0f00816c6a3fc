// Stand-in for the semantic layer's interval of an answer.
package com.sap.sl.parameter;

public interface Interval
{
    AnswerValue getLowValue();

    AnswerValue getHighValue();
}
