// Stand-in for the semantic layer's query of a query specification.
package com.sap.sl.queryspec;

import java.util.Collection;

public interface BOQuery
{
    String getIdentifier();

    /** The comparison conditions of the query. */
    Collection<ComparisonCondition> getConditions();

    QuerySpec getQuerySpec();

    ConditionPart getConditionPart();
}
