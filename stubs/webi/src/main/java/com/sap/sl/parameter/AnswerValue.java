// Stand-in for the semantic layer's value of an answer.
package com.sap.sl.parameter;

import com.sap.sl.common.Field;

public interface AnswerValue
{
    Field getCaptionField();

    Field getKeyField();
}
