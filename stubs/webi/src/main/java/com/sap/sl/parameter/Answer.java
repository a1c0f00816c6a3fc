// Stand-in for the semantic layer's answer to a parameter.
package com.sap.sl.parameter;

public interface Answer
{
    SelectionType getSelectionType();
}
