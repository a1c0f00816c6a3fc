// Stand-in for the report engine's report filter on one dictionary expression.
package com.torvevia.rebean.wi.model.reportspec;

import com.sap.sl.dictionary.DictionaryExpression;

public interface IDictionaryExpressionFilter extends IFilterNode
{
    void setExpression(DictionaryExpression expression);

    String getExpressionID();

    void setFilterOperator(FilterOperator operator);

    FilterOperator getFilterOperator();

    MovableList<FilterValue> getFilterValues();
}
