// Stand-in for the semantic layer's condition combination operators.
package com.sap.sl.queryspec;

public enum LogicalOperator
{
    AND, OR
}
