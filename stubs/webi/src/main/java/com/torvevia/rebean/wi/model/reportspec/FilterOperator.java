// Stand-in for the report engine's report filter operators.
package com.torvevia.rebean.wi.model.reportspec;

public enum FilterOperator
{
    EQUAL, NOTEQUAL, GREATER, GREATEROREQUAL, LESS, LESSOREQUAL, BETWEEN, NOTBETWEEN, INLIST, NOTINLIST, ISNULL,
    ISNOTNULL, LIKE, NOTLIKE, BOTH, EXCEPT
}
