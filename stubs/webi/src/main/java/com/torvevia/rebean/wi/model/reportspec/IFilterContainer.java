// Stand-in for the report engine's report filter node that combines its children.
package com.torvevia.rebean.wi.model.reportspec;

public interface IFilterContainer extends IFilterNode
{
    void setCombinationOperator(FilterCombinationOperator operator);

    FilterCombinationOperator getCombinationOperator();

    MovableList<IFilterNode> getFilterNodes();
}
