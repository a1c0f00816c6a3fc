// Stand-in for the semantic layer's kinds of dictionary expression.
package com.sap.sl.dictionary;

public enum Qualification
{
    DIMENSION, MEASURE, HIERARCHY
}
