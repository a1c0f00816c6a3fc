// Stand-in for the semantic layer's plain answer value.
package com.sap.sl.parameter;

public interface FlatValue extends AnswerValue
{
}
