// Stand-in for the report engine's report map entry.
package com.torvevia.rebean.wi.model.viewing;

public interface IReportNode
{
    Object getID();
}
