// Stand-in for the semantic layer's parameter (a prompt of a data provider).
package com.sap.sl.parameter;

public interface Parameter
{
    AnswerInformation getAnswerInformation();

    boolean isOptional();

    /** The prompt's name. */
    String getIdentifier();

    String getDpId();
}
