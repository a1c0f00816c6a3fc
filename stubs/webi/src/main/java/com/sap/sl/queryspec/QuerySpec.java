// Stand-in for the semantic layer's query specification of a data provider.
package com.sap.sl.queryspec;

import java.util.List;

public interface QuerySpec
{
    List<BOQuery> getQueries();
}
