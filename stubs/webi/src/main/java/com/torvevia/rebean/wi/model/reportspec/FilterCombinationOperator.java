// Stand-in for the report engine's filter combination operators.
package com.torvevia.rebean.wi.model.reportspec;

public enum FilterCombinationOperator
{
    AND, OR
}
