// Stand-in for the semantic layer's description of how a parameter is answered.
package com.sap.sl.parameter;

public interface AnswerInformation
{
    DataType getDataType();

    SelectionType getSelectionType();

    /** The answer of the last refresh, or null. */
    Answer getPreviousAnswer();

    Answer getDefaultAnswer();

    AnswerLovInformation getLovInformation();
}
