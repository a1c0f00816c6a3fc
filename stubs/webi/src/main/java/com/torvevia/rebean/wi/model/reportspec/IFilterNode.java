// Stand-in for the report engine's report filter tree node.
package com.torvevia.rebean.wi.model.reportspec;

public interface IFilterNode extends Cloneable
{
    Object clone();
}
