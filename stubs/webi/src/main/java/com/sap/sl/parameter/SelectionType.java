// Stand-in for the semantic layer's answer shapes.
package com.sap.sl.parameter;

public enum SelectionType
{
    SINGLE_VALUE, MULTI_VALUE, INTERVAL
}
