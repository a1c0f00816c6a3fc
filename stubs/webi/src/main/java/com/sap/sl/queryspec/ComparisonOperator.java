// Stand-in for the semantic layer's comparison operators.
package com.sap.sl.queryspec;

public enum ComparisonOperator
{
    EQUAL, NOT_EQUAL, GREATER, GREATER_OR_EQUAL, LESS, LESS_OR_EQUAL, BETWEEN, NOT_BETWEEN, IN_LIST, NOT_IN_LIST,
    IS_NULL, NOT_IS_NULL, LIKE, NOT_LIKE, BOTH, EXCEPT, EXISTS
}
