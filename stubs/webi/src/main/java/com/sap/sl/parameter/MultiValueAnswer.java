// Stand-in for the semantic layer's several-values answer.
package com.sap.sl.parameter;

import java.util.List;

public interface MultiValueAnswer extends Answer
{
    List<AnswerValue> getAnswerValues();
}
